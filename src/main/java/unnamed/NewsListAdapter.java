/*
 * Feeds the news list view. Every row is a Task held in the list view's display items, and getView
 * dispatches on Task.type to a binder for recommended channels (1), titles (3), show-more rows
 * (4), match scores (5), top banners (6), ads (7, 8) and ordinary news (all other types). Binders
 * inflate a day or night layout only when no view is recycled, cache child lookups in view tags,
 * and attach click listeners that call back through the list view. notifyDataSetChanged rebuilds
 * the display items from the fetcher's news list, so removeItem edits that list and notifies
 * before saving it to cache.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsListAdapter extends BaseAdapter {
    public String[] headerLabels = new String[3];
    final NewsListView listView;
    private LayoutInflater inflater = null;
    /**
     * Date of the match row bound most recently; getView resets it or reloads it from the previous
     * row before binding each match row, so no value carries over between rows.
     */
    private String lastMatchDate = "";

    public NewsListAdapter(final NewsListView newsListView, final Context paramContext) {
        listView = newsListView;
        // Rows are inflated with this inflater built from the constructor's context, except top
        // banners, which inflate from the parent's context.
        inflater = LayoutInflater.from(paramContext);
    }

    /**
     * A recycled view is reused as it is, so the night-mode layout is chosen only when a new view
     * is inflated; the row shows the task name and keeps the task as its tag.
     */
    private View bindShowMoreView(final int index, View paramView, final ViewGroup viewGroup, final Task task) {
        if (paramView == null)
            if (listView.nightMode)
                paramView = inflater.inflate(R.layout.news_item_show_more_night, viewGroup, false);
            else
                paramView = inflater.inflate(R.layout.news_item_show_more, viewGroup, false);
        final TextView textView = (TextView) paramView.findViewById(R.id.title);
        textView.setText(task.name);
        paramView.setTag(task);
        return paramView;
    }

    /**
     * Binds an app ad row from the AdRecord in task.data; drawTopLine is hasDividerBefore for this
     * position, so it is true on the first ad of a block.
     */
    private View bindAdAppView(int paramInt, View view, final ViewGroup viewGroup, final Task task, final boolean drawTopLine) {
        if (view == null)
            if (listView.nightMode)
                view = inflater.inflate(R.layout.news_item_ad_app_night, viewGroup, false);
            else
                view = inflater.inflate(R.layout.news_item_ad_app, viewGroup, false);
        final AdRecord adRecord = (AdRecord) task.data;
        // The holder is stored under its own tag key so child lookups run once per view and the
        // plain tag stays free for the task.
        CardViewHolder cardViewHolder = (CardViewHolder) view.getTag(R.id.ad_item_app);
        if (cardViewHolder == null) {
            cardViewHolder = new CardViewHolder();
            cardViewHolder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            cardViewHolder.title = (TextView) view.findViewById(R.id.name);
            cardViewHolder.summary = (TextView) view.findViewById(R.id.summary);
            cardViewHolder.count = (TextView) view.findViewById(R.id.downloadBtn);
            cardViewHolder.footer = view.findViewById(R.id.topDivider);
            cardViewHolder.divider = view.findViewById(R.id.middleDivider);
            view.setTag(R.id.ad_item_app, cardViewHolder);
        }
        // At a block start the top divider shows unless the row is the list's first, and the
        // middle divider hides; inside a block only the middle divider shows. Example: ads at
        // positions 3 and 4 after a match row give position 3 a top divider and position 4 a
        // middle divider.
        if (drawTopLine) {
            if (paramInt == 0)
                cardViewHolder.footer.setVisibility(View.GONE);
            else
                cardViewHolder.footer.setVisibility(View.VISIBLE);
            cardViewHolder.divider.setVisibility(View.GONE);
        } else {
            cardViewHolder.footer.setVisibility(View.GONE);
            cardViewHolder.divider.setVisibility(View.VISIBLE);
        }
        cardViewHolder.title.setText(adRecord.title);
        cardViewHolder.summary.setText(adRecord.summary);
        ImageLoader.getInstance().loadFull(cardViewHolder.icon, adRecord.image, 0, true, true);
        // The task becomes the row's tag only when the ad has a non-empty URL.
        if ((adRecord.url != null) && (adRecord.url.length() > 0))
            view.setTag(task);
        // A fresh listener replaces whatever a recycled view's button had, so the click acts on
        // this row's ad.
        cardViewHolder.count.setOnClickListener(new AppAdClickListener(this, adRecord));
        return view;
    }

    /**
     * Binds a match score row; paramBoolean1 shows the date label and paramBoolean2 marks the
     * first row of a match block, which shows the block header and its title.
     */
    private View bindMatchView(final int index, View paramView, final ViewGroup viewGroup, final MatchItem matchItem, final boolean paramBoolean1, final boolean paramBoolean2) {
        if (paramView == null)
            if (listView.nightMode)
                paramView = inflater.inflate(R.layout.news_item_match_layout_night, viewGroup, false);
            else
                paramView = inflater.inflate(R.layout.news_item_match_layout, viewGroup, false);
        ItemViewHolder viewHolder = (ItemViewHolder) paramView.getTag(R.id.match_list_item);
        if (viewHolder == null) {
            viewHolder = new ItemViewHolder(listView);
            viewHolder.avatar = (ImageView) paramView.findViewById(R.id.header_icon);
            viewHolder.header = paramView.findViewById(R.id.list_module);
            viewHolder.name = ((TextView) paramView.findViewById(R.id.header_text));
            viewHolder.photo = ((ImageView) paramView.findViewById(R.id.hostflag));
            viewHolder.date = ((TextView) paramView.findViewById(R.id.hostname));
            viewHolder.source = ((TextView) paramView.findViewById(R.id.hostscore));
            viewHolder.thumbnail = ((ImageView) paramView.findViewById(R.id.guestflag));
            viewHolder.commentCount = ((TextView) paramView.findViewById(R.id.guestname));
            viewHolder.shareCount = ((TextView) paramView.findViewById(R.id.guestscore));
            viewHolder.likeCount = ((TextView) paramView.findViewById(R.id.livename));
            viewHolder.likeIcon = ((ImageView) paramView.findViewById(R.id.liveflag));
            viewHolder.headline = ((TextView) paramView.findViewById(R.id.status));
            viewHolder.summaryText = ((TextView) paramView.findViewById(R.id.date));
            viewHolder.tagLabel = ((TextView) paramView.findViewById(R.id.time));
            viewHolder.extraInfo = ((TextView) paramView.findViewById(R.id.round));
            viewHolder.footerBar = paramView.findViewById(R.id.header);
            viewHolder.actionBar = paramView.findViewById(R.id.topDivider);
            viewHolder.dividerLine = paramView.findViewById(R.id.middleDivider);
            paramView.setTag(R.id.match_list_item, viewHolder);
        }
        // The date label (the R.id.date view) appears only when this match's date differs from the
        // previous row's, so consecutive matches are grouped by date.
        if (paramBoolean1) {
            viewHolder.summaryText.setText(matchItem.date);
            viewHolder.summaryText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.summaryText.setVisibility(View.GONE);
        }
        viewHolder.date.setText(matchItem.hostName);
        viewHolder.source.setText(String.valueOf(matchItem.hostScore));
        ImageLoader.getInstance().loadFull(viewHolder.photo, matchItem.hostFlag, 0, true, false);
        viewHolder.commentCount.setText(matchItem.guestName);
        viewHolder.shareCount.setText(String.valueOf(matchItem.guestScore));
        ImageLoader.getInstance().loadFull(viewHolder.thumbnail, matchItem.guestFlag, 0, true, false);
        viewHolder.headline.setText(matchItem.status);
        // The status prefix picks the not-started, ended or in-progress badge background, each
        // with a night variant; a status with none of the three prefixes sets no background.
        if (matchItem.status.startsWith("未"))
            if (listView.nightMode)
                viewHolder.headline.setBackgroundResource(R.drawable.corner_match_not_started_night);
            else
                viewHolder.headline.setBackgroundResource(R.drawable.corner_match_not_started);
        else if (matchItem.status.startsWith("已"))
            if (listView.nightMode)
                viewHolder.headline.setBackgroundResource(R.drawable.corner_match_ended_night);
            else
                viewHolder.headline.setBackgroundResource(R.drawable.corner_match_ended);
        else if (matchItem.status.startsWith("进")) {
            if (listView.nightMode)
                viewHolder.headline.setBackgroundResource(R.drawable.corner_match_inprogress_night);
            else
                viewHolder.headline.setBackgroundResource(R.drawable.corner_match_inprogress);
        }
        // The header, top divider and header text show only at a block start; the title text and
        // its optional colour come from matchItem.matchList, and without it the text is left
        // unchanged.
        if (paramBoolean2) {
            viewHolder.footerBar.setVisibility(View.VISIBLE);
            viewHolder.actionBar.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.VISIBLE);
            ListItem listItem = matchItem.matchList;
            if (listItem != null) {
                viewHolder.name.setText(listItem.description);
                // a missing or malformed colour leaves the name's colour as it is
                if (listItem.titleColor != null) {
                    try {
                        viewHolder.name.setTextColor(Color.parseColor(listItem.titleColor));
                    } catch (IllegalArgumentException e) {
                    }
                }
                // The top divider is hidden on the list's first row, as in the other binders.
                if (index == 0)
                    viewHolder.actionBar.setVisibility(View.GONE);
            }
        } else {
            // These views are hidden here and made visible again at the start of a block.
            viewHolder.footerBar.setVisibility(View.GONE);
            viewHolder.actionBar.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.GONE);
        }
        // Only the exact flag name "list_videolive.png" selects the video icon; any other value,
        // null included, selects the photo icon.
        if ("list_videolive.png".equals(matchItem.liveFlag))
            viewHolder.likeIcon.setImageResource(R.drawable.list_videolive);
        else
            viewHolder.likeIcon.setImageResource(R.drawable.list_photolive);
        viewHolder.likeCount.setText(matchItem.liveName);
        // The listener is only set for a valid URL; otherwise any previous click listener is
        // cleared.
        if (URLUtil.isValidUrl(matchItem.liveUrl)) {
            paramView.setClickable(true);
            paramView.setOnClickListener(new LinkClickListener(this, matchItem.liveUrl));
        } else {
            paramView.setOnClickListener(null);
            paramView.setClickable(false);
        }
        viewHolder.tagLabel.setText(matchItem.time);
        viewHolder.extraInfo.setText(matchItem.round);
        return paramView;
    }

    /**
     * Always inflates a new view from the parent's context without using a recycled view, then
     * fills up to three columns from the BannerItem list.
     */
    private View bindTopBannerView(final ViewGroup viewGroup, final LinkedList linkedList) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(listView.nightMode ? R.layout.news_item_top_banner_night : R.layout.news_item_top_banner, viewGroup, false);
        ChildViewCache cache = (ChildViewCache) view.getTag(R.id.banner_item);
        if (cache == null) {
            cache = new ChildViewCache(listView);
            cache.texts = new TextView[3];
            cache.texts[0] = ((TextView) view.findViewById(R.id.banner_col_1_text));
            cache.texts[1] = ((TextView) view.findViewById(R.id.banner_col_2_text));
            cache.texts[2] = ((TextView) view.findViewById(R.id.banner_col_3_text));
            cache.views = new View[3];
            cache.views[0] = view.findViewById(R.id.banner_col_1_layout);
            cache.views[1] = view.findViewById(R.id.banner_col_2_layout);
            cache.views[2] = view.findViewById(R.id.banner_col_3_layout);
            cache.images = new ImageView[3];
            cache.images[0] = ((ImageView) view.findViewById(R.id.banner_col_1_image));
            cache.images[1] = ((ImageView) view.findViewById(R.id.banner_col_2_image));
            cache.images[2] = ((ImageView) view.findViewById(R.id.banner_col_3_image));
            view.setTag(R.id.banner_item, cache);
        }
        // Banner item i fills column i, and the column arrays have three slots, so the list is
        // expected to hold at most three items; a null list leaves the layout's defaults.
        if (linkedList != null)
            for (int index = 0; index < linkedList.size(); index++) {
                BannerItem bannerItem = (BannerItem) linkedList.get(index);
                if (!TextUtils.isEmpty(bannerItem.image)) {
                    // A result of -1 is treated as no drawable, and the column keeps its layout
                    // image; an empty text likewise keeps the layout's text.
                    int paramImg = NewsListView.getDrawableId(listView, bannerItem.image);
                    if (paramImg != -1)
                        cache.images[index].setImageResource(paramImg);
                }
                if (!TextUtils.isEmpty(bannerItem.text))
                    cache.texts[index].setText(bannerItem.text);
                cache.views[index].setOnClickListener(new BannerClickListener(this, bannerItem));
            }
        return view;
    }

    /**
     * Binds a title row with the show-more layout, taking its text from the UserRef's bookCount
     * instead of the task name; the task is the row's tag.
     */
    private View bindTitleView(int paramInt, View view, final ViewGroup viewGroup, final Task task) {
        if (view == null)
            if (listView.nightMode)
                view = inflater.inflate(R.layout.news_item_show_more_night, viewGroup, false);
            else
                view = inflater.inflate(R.layout.news_item_show_more, viewGroup, false);
        final TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(((UserRef) task.data).bookCount);
        view.setTag(task);
        return view;
    }

    /**
     * Binds a plain ad row from the AdRecord in task.data; the divider handling matches
     * bindAdAppView, and a null record leaves the texts, images and tag unchanged.
     */
    private View bindAdView(int index, View paramView, final ViewGroup viewGroup, final Task task, final boolean ifNeedDrawLine) {
        if (paramView == null)
            if (listView.nightMode)
                paramView = inflater.inflate(R.layout.news_item_ad_night, viewGroup, false);
            else
                paramView = inflater.inflate(R.layout.news_item_ad, viewGroup, false);
        final AdRecord adRecord = (AdRecord) task.data;
        CompactViewHolder localCompactViewHolder1 = (CompactViewHolder) paramView.getTag(R.id.channel_ad_normal_item);
        if (localCompactViewHolder1 == null) {
            localCompactViewHolder1 = new CompactViewHolder();
            localCompactViewHolder1.label = ((TextView) paramView.findViewById(R.id.title));
            localCompactViewHolder1.value = ((TextView) paramView.findViewById(R.id.source));
            localCompactViewHolder1.leftIcon = ((ImageView) paramView.findViewById(R.id.large_image));
            localCompactViewHolder1.rightIcon = ((ImageView) paramView.findViewById(R.id.small_image));
            localCompactViewHolder1.hint = ((TextView) paramView.findViewById(R.id.txtCount));
            localCompactViewHolder1.badge = ((TextView) paramView.findViewById(R.id.btnDownload));
            localCompactViewHolder1.bottomBar = paramView.findViewById(R.id.topDivider);
            localCompactViewHolder1.topBar = paramView.findViewById(R.id.middleDivider);
            paramView.setTag(R.id.channel_ad_normal_item, localCompactViewHolder1);
        }
        if (ifNeedDrawLine) {
            if (index == 0)
                localCompactViewHolder1.bottomBar.setVisibility(View.GONE);
            else
                localCompactViewHolder1.bottomBar.setVisibility(View.VISIBLE);
            localCompactViewHolder1.topBar.setVisibility(View.GONE);
        } else {
            localCompactViewHolder1.bottomBar.setVisibility(View.GONE);
            localCompactViewHolder1.topBar.setVisibility(View.VISIBLE);
        }
        if (adRecord != null) {
            localCompactViewHolder1.label.setText(adRecord.title);
            // An empty source leaves the source text unchanged.
            if (!TextUtils.isEmpty(adRecord.source))
                localCompactViewHolder1.value.setText(adRecord.source);
            // Only an empty action name hides the description and button; a null name falls into
            // the else branch and shows them.
            if ("".equals(adRecord.actionName)) {
                localCompactViewHolder1.hint.setVisibility(View.GONE);
                localCompactViewHolder1.badge.setVisibility(View.GONE);
            } else {
                localCompactViewHolder1.hint.setVisibility(View.VISIBLE);
                localCompactViewHolder1.badge.setVisibility(View.VISIBLE);
                localCompactViewHolder1.hint.setText(adRecord.actionDesc);
                localCompactViewHolder1.badge.setText(adRecord.actionName);
                // index is reused here for the action icon's drawable id; -1 or the small download
                // drawable sets no compound drawable, so the button keeps its current icon.
                index = NewsListView.getDrawableId(listView, adRecord.actionIcon);
                if ((index != -1) && (index != R.drawable.list_download_small))
                    localCompactViewHolder1.badge.setCompoundDrawablesWithIntrinsicBounds(index, 0, 0, 0);
                localCompactViewHolder1.badge.setOnClickListener(new AdDownloadClickListener(this, adRecord));
            }
            if ((adRecord.url != null) && (adRecord.url.length() > 0))
                paramView.setTag(task);
            // dtype 2 shows the large image and 1 the small one; the hidden view's bitmap is
            // cleared so a recycled row does not keep a stale picture, and any other dtype is only
            // logged.
            if (adRecord.dtype == 2) {
                localCompactViewHolder1.rightIcon.setImageBitmap(null);
                localCompactViewHolder1.rightIcon.setVisibility(View.GONE);
                localCompactViewHolder1.leftIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadFull(localCompactViewHolder1.leftIcon, adRecord.image, 0, true, true);
            } else if (adRecord.dtype == 1) {
                localCompactViewHolder1.leftIcon.setImageBitmap(null);
                localCompactViewHolder1.leftIcon.setVisibility(View.GONE);
                localCompactViewHolder1.rightIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadFull(localCompactViewHolder1.rightIcon, adRecord.image, 0, true, true);
            } else {
                Logger.error(NewsListView.getLogTag(), "DisplayType error = " + adRecord.dtype);
            }
        }
        return paramView;
    }

    // True when the item starts a new block, i.e. its type differs from the previous item's
    private boolean hasDividerBefore(int paramInt) {
        boolean hasDividerBefore;
        // Example: for rows of types 7, 8, 0, 5 the results are true, false, false, true, because
        // positions 1 and 2 stay in the ad block and position 3 changes type.
        if (paramInt == 0) {
            hasDividerBefore = true;
        } else {
            Task localNewsListItem1 = (Task) getItem(paramInt - 1);
            Task localNewsListItem2 = (Task) getItem(paramInt);
            if ((isAdType(localNewsListItem1.type)) && (isAdType(localNewsListItem2.type))) {
                hasDividerBefore = false;
            } else {
                if (localNewsListItem1.type != localNewsListItem2.type)
                    return true;
                return false;
            }
        }
        return hasDividerBefore;
    }

    /**
     * Binds a recommended-channel row from the UserRef in task.data, with a book button that
     * subscribes to the channel.
     */
    private View bindRecommendChannelView(final int index, View paramView, final ViewGroup viewGroup, final Task task) {
        if (paramView == null)
            if (listView.nightMode)
                paramView = inflater.inflate(R.layout.newslist_recommend_chn_item_night, viewGroup, false);
            else
                paramView = inflater.inflate(R.layout.newslist_recommend_chn_item, viewGroup, false);
        View view1 = paramView.findViewById(R.id.topDivider);
        View view2 = paramView.findViewById(R.id.middleDivider);
        View view3 = paramView.findViewById(R.id.head);
        // An arg2 of 0 marks the first channel of the group: it shows the header with task.name
        // and a top divider unless at position 0, while later channels show only the middle
        // divider.
        if (task.arg2 == 0) {
            if (index == 0)
                view1.setVisibility(View.GONE);
            else
                view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.VISIBLE);
            ((TextView) view3.findViewById(R.id.headDesc)).setText(task.name);
        } else {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.VISIBLE);
            view3.setVisibility(View.GONE);
        }
        UserRef userRef = (UserRef) task.data;
        ImageView localImageView = (ImageView) paramView.findViewById(R.id.imageView);
        if (HipuApplication.getInstance().isTestBuild())
            ImageLoader.getInstance().load(localImageView, userRef.image, 2);
        else
            ImageLoader.getInstance().load(localImageView, userRef.image, 3);
        ((TextView) paramView.findViewById(R.id.txtTitle)).setText(userRef.name);
        ((TextView) paramView.findViewById(R.id.txtDescription)).setText(userRef.bookCount);
        Button localButton = (Button) paramView.findViewById(R.id.btnBook);
        // This Channel, built from the UserRef's id and name, is what BookClickListener subscribes
        // to.
        Channel localChannel = new Channel();
        localChannel.channelId = userRef.id;
        localChannel.channelName = userRef.name;
        // Subscription is recomputed on each bind by looking up the channel name in the current
        // user's data and is written back to userRef, so a channel booked elsewhere shows as
        // booked the next time the row is bound.
        userRef.isSubscribed = SessionManager.getInstance().getCurrentUserData().containsName(userRef.name);
        if (userRef.isSubscribed) {
            localButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_added_icon, 0, 0, 0);
            localButton.setText(R.string.booked);
            localButton.setOnClickListener(null);
        } else {
            localButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_add_icon, 0, 0, 0);
            localButton.setText(R.string.book);
            // The progress bar and channel go into the button's tags for BookClickListener; once
            // booked, the listener is cleared.
            localButton.setTag(R.id.progress, (ProgressBar) paramView.findViewById(R.id.progress));
            localButton.setTag(localChannel);
            localButton.setOnClickListener(new BookClickListener(this));
        }
        paramView.setTag(task);
        return paramView;
    }

    // Types 0, 7 and 8 form one block without dividers between them
    private boolean isAdType(int paramInt) {
        return (paramInt == 7) || (paramInt == 0) || (paramInt == 8);
    }

    /**
     * Removes the row at display position positon from the fetcher's data and refreshes; without a
     * fetcher nothing happens. Type 0 removes news item arg1, type 2 removes document arg2 from
     * the DocumentGroup card of news item arg1, and other types remove nothing but still refresh
     * and save.
     */
    public void removeItem(final int positon) {
        if (NewsListView.getNewsFetcher(listView) != null) {
            final Task localNewsListItem = (Task) NewsListView.getDisplayItems(listView).get(positon);
            if (localNewsListItem.type == 0) {
                NewsListView.getNewsFetcher(listView).getNewsList().remove(localNewsListItem.arg1);
            } else if (localNewsListItem.type == 2) {
                final int endIndex = localNewsListItem.arg2;
                final NewsItem localNewsRecord = (NewsItem) NewsListView.getNewsFetcher(listView).getNewsList().get(localNewsListItem.arg1);
                // Any exception here, such as a card that is not a DocumentGroup or an index out
                // of range, is swallowed, and the list is refreshed unchanged.
                try {
                    final DocumentGroup localMixedNewsRecord = (DocumentGroup) localNewsRecord.card;
                    if (localMixedNewsRecord != null)
                        localMixedNewsRecord.getDocuments().remove(endIndex);
                } catch (Exception localObject) {
                }
            }
            // notifyDataSetChanged rebuilds the display items from the edited news list before
            // that list is saved to cache, so later positions shift down by one after a removal.
            notifyDataSetChanged();
            NewsListView.getNewsFetcher(listView).saveToCache();
        }
    }

    public int getCount() {
        // An empty list also hides the footer view, as a side effect of the count query.
        final int newsItemCount = NewsListView.getDisplayItems(listView).size();
        if (newsItemCount == 0)
            listView.footerView.setVisibility(View.GONE);
        return newsItemCount;
    }

    public Object getItem(final int paramInt) {
        return NewsListView.getDisplayItems(listView).get(paramInt);
    }

    public long getItemId(int paramInt) {
        // The position doubles as the id, so ids follow positions rather than items.
        return paramInt;
    }

    public int getItemViewType(int paramInt) {
        // Task.type is the view type, so a recycled view comes only from a row of the same type;
        // each type must stay below getViewTypeCount.
        return ((Task) NewsListView.getDisplayItems(listView).get(paramInt)).type;
    }

    public View getView(int index, View view, ViewGroup paramViewGroup) {
        View localView = view;
        Task localNewsListItem = (Task) getItem(index);
        // A null item is logged and yields a null view.
        if (localNewsListItem == null) {
            Logger.error(NewsListView.getLogTag(), "news list view, news item item == null found *");
            localView = null;
        } else if (localNewsListItem.type == 1) {
            localView = bindRecommendChannelView(index, view, paramViewGroup, localNewsListItem);
        } else if (localNewsListItem.type == 4) {
            localView = bindShowMoreView(index, view, paramViewGroup, localNewsListItem);
        } else if (localNewsListItem.type == 3) {
            localView = bindTitleView(index, view, paramViewGroup, localNewsListItem);
        } else if (localNewsListItem.type == 7) {
            // Ad rows get hasDividerBefore to decide which divider to draw.
            localView = bindAdView(index, view, paramViewGroup, localNewsListItem, hasDividerBefore(index));
        } else if (localNewsListItem.type == 8) {
            localView = bindAdAppView(index, view, paramViewGroup, localNewsListItem, hasDividerBefore(index));
        } else {
            boolean drawTopdivider = false;
            if (localNewsListItem.type == 5) {
                MatchItem matchItem = (MatchItem) localNewsListItem.data;
                boolean if1 = false;
                boolean drawHeader = false;
                // A block start shows the header and resets the last date, so the date label
                // always appears there. Otherwise the previous row is also of type 5, because 5 is
                // not an ad type and hasDividerBefore returned false, so its date can be read
                // directly. Example: dates A, A, B show the label on the first and third rows
                // only.
                if (hasDividerBefore(index)) {
                    drawHeader = true;
                    this.lastMatchDate = "";
                } else {
                    this.lastMatchDate = ((MatchItem) ((Task) getItem(index - 1)).data).date;
                }
                // The last date is taken from the previous row, so binding order does not matter.
                if (!this.lastMatchDate.equals(matchItem.date)) {
                    if1 = true;
                    this.lastMatchDate = matchItem.date;
                }
                localView = bindMatchView(index, view, paramViewGroup, matchItem, if1, drawHeader);
            } else if (localNewsListItem.type == 6) {
                localView = bindTopBannerView(paramViewGroup, (LinkedList) localNewsListItem.data);
            } else {
                // A recycled view's height is reset to wrap content (-2) before rebinding.
                if (view != null)
                    view.getLayoutParams().height = -2;
                drawTopdivider = hasDividerBefore(index);
                // A recycled view is kept only when its id is channel_news_normal_item; otherwise
                // a fresh ordinary news layout is inflated.
                if ((view == null) || (view.getId() != R.id.channel_news_normal_item))
                    if (listView.nightMode)
                        localView = inflater.inflate(R.layout.news_item_layout_night, paramViewGroup, false);
                    else
                        localView = inflater.inflate(R.layout.news_item_layout, paramViewGroup, false);
                NewsListView.bindNewsItem(listView, index, localView, localNewsListItem, drawTopdivider);
            }
        }
        return localView;
    }

    public int getViewTypeCount() {
        // Nine view types cover the Task types 0 to 8 that getItemViewType returns.
        return 9;
    }

    /**
     * Rebuilds the display items from the fetcher's news list, or clears them when there is no
     * fetcher, before the base class notifies observers, so each refresh derives the rows afresh
     * from the news list.
     */
    public void notifyDataSetChanged() {
        if (NewsListView.getNewsFetcher(listView) != null)
            NewsListView.setItems(listView, NewsListView.buildItems(NewsListView.getNewsFetcher(listView).getNewsList()));
        else
            NewsListView.getDisplayItems(listView).clear();
        super.notifyDataSetChanged();
    }
}
