/*
 * Hosts a NewsListView and shows its status on screen. onCreateView picks the night or day layout,
 * gives the list view this fragment as status listener along with the search, favorite and source
 * settings, and finds the loading, empty-tip and banner views. The list view then reports keyword,
 * loading and refresh changes, which show or hide those views; favorites lists skip the banner and
 * the empty tip. onResume also replays a pending refresh count from SessionManager.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;
import com.wellatro.nanshen.ui.settings.FavoriteActivity;
import com.wellatro.nanshen.ui.widgets.NewsListView;

import java.util.LinkedList;

public class NewsListFragment2 extends Fragment implements NewsListCallback{

	private static final String TAG = NewsListFragment2.class.getSimpleName();	
	
	private NewsListView newsListView;
	
	private boolean searchMode;
	private boolean favorite;
	private View loadingView = null;

	View emptyTipView = null;
	ImageView emptyImage = null;
	TextView emptyText = null;
	TextView headerTips = null;
	
	private HipuBaseFragmentActivity activity = null;
	
	public NewsListFragment2() {
		super();
	
	}
	/**
	 * Needs onCreateView to have run, since newsListView is used here without the null check that
	 * getNewsList and getCount make.
	 */
	public void stopRefreshing(){
		newsListView.setRefreshing(false);
	}
	public void refreshWithCount(int count){
		newsListView.refreshWithCount(count);
	}
	public void updateParams(Bundle args) {
		// Ignored while the fragment is not visible; a source_type of -1 is treated as 0.
		if (isVisible()) {
			int type = args.getInt("source_type");

			type = type == -1 ? 0
					: type;
				newsListView.setParams(type, args);
		}
	}
	
	@Override
	public void onKeywordChanged(String keywords) {
		if(!favorite){
			headerTips.setText(keywords);
			headerTips.setVisibility(View.VISIBLE);
			// The banner hides itself after 1500 ms through EmptyTipHideRunnable.
			headerTips.postDelayed(new EmptyTipHideRunnable(this),  1500);
		}
	}

	@Override
	public void onLoadingChanged(boolean loading) {
		
		if(loadingView!=null){
			if(loading){
				loadingView.setVisibility(View.VISIBLE);
			}else{
				loadingView.setVisibility(View.GONE);
			}
		}
		// the favourites' title counts the list once it is loaded
		if (!loading && activity instanceof FavoriteActivity) {
			FavoriteActivity.onListLoaded((FavoriteActivity) activity);
		}
	}
	
	public LinkedList getNewsList(){
		return newsListView!=null? newsListView.getNewsList():null;
	}
	@Override
	public void onRefreshStateChanged(boolean refreshing) {
		if(emptyTipView!=null){
			if(refreshing && !favorite){
				emptyTipView.setVisibility(View.VISIBLE);
			}else{
				emptyTipView.setVisibility(View.GONE);
			}
		}
		
	}
	public int getCount(){
		return newsListView!=null? newsListView.getCurrentCount():0;
	}
	/**
	 * The list view receives this only in onCreateView, so call this and setFavorite before the
	 * view is created; favorite is also checked later for the banner and the empty tip.
	 */
	public void setSearchMode(boolean searchMode) {
		this.searchMode = searchMode;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The host activity must be a HipuBaseFragmentActivity, or this cast throws
		// ClassCastException.
		activity=(HipuBaseFragmentActivity)getActivity();
		View v = null;
		if (HipuApplication.getInstance().nightMode) {
			v = inflater.inflate(R.layout.news_list_fragment_layout_night,
					container, false);

		} else {
			v = inflater.inflate(R.layout.news_list_fragment_layout,
					container, false);

		}
		loadingView = v.findViewById(R.id.loadingAnimation);
		newsListView = (NewsListView) v.findViewById(R.id.listView1);
		newsListView.setStatusListener(this);
		newsListView.setSearchMode(searchMode);
		newsListView.setIsFavorite(favorite);
		Bundle extras = this.getArguments();
		if(extras!=null){
			// getInt gives 0 when source_type is absent, and -1 is also mapped to 0.
			int type =extras.getInt("source_type");
			type = type == -1 ? 0
					: type;
			newsListView.setParams(type, extras);
		}
		emptyImage = (ImageView) v.findViewById(R.id.imgEmpty);
		emptyText = (TextView) v.findViewById(R.id.txtEmpty);
		emptyTipView = v.findViewById(R.id.emptyTip);
		headerTips = (TextView) v.findViewById(R.id.headerTips);
		
		return v;
	}
	@Override
	public void onResume() {
		super.onResume();
		// A positive readCount refreshes that many items once, then is set to -1 so the next
		// resume does nothing; for example, 5 gives refreshWithCount(5).
		int captures = SessionManager.getInstance().readCount;
		if (captures > 0) {
			this.refreshWithCount(captures);
			SessionManager.getInstance().readCount = -1;
		}
		newsListView.resume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		newsListView.stop();
	}
	
}
