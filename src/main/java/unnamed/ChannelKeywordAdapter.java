/*
 * Feeds the keyword list on the keyword add screen. Every call reads owner state afresh through
 * getCurrentList, so changing searchMode, showRecommended, searchResults or keywordData and then
 * calling notifyDataSetChanged switches what is shown. Each row shows the keyword text with an
 * added or add icon, and carries its Keyword as the view tag for the click listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.channel.ChannelKeywordAddActivity;

import java.util.List;

public class ChannelKeywordAdapter extends BaseAdapter {

    final ChannelKeywordAddActivity owner;

    public ChannelKeywordAdapter(ChannelKeywordAddActivity owner) {
        this.owner = owner;
    }

    /**
     * Search mode wins over keywordData. With searchMode true the search results are used even if
     * keywordData is set. Otherwise showRecommended picks the recommended or the other keywords,
     * and a missing keywordData gives null.
     */
    private List getCurrentList() {
        List list = null;

        if (owner.searchMode) {
            list =  owner.searchResults;
        }
        else {
            if (owner.keywordData != null) {
                if (owner.showRecommended) {
                    list = owner.keywordData.recommended;
                }
                else {
                    list = owner.keywordData.others;
                }
            }
        }

        return list;
    }

    @Override
    public int getCount() {

        List list = getCurrentList();
        // A null list counts as zero rows.
        return list != null ? list.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the click listener reads the Keyword from the row's tag
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.channel_keyword_add_item, parent, false);

        }

        TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
        ImageView icon = (ImageView)view.findViewById(R.id.flagIcon);

        List list = getCurrentList();
        Keyword item = null;

        if (list != null) {

            item = (Keyword)list.get(position);
        }

        // With no item, a recycled view keeps its old text and icon, but its tag is set to null
        // below.
        if (item != null) {

            txtTitle.setText(item.display);

            if (item.selected) {
                icon.setImageResource(R.drawable.explore_added);
            }
            else {
                icon.setImageResource(R.drawable.explore_add);
            }
        }
        view.setTag(item);

        return view;
    }
}
