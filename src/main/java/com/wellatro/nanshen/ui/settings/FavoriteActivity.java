/*
 * Hosts the favourites screen by swapping one fragment container between three modes kept in mode.
 * BY_CATEGORY shows the category grid, IN_CATEGORY shows one category's liked news, and LIST shows
 * all liked news. The category fragment is built once in onCreate and reused, while a fresh news
 * fragment is made on every switch and dropped when the grid returns. Listeners and posted tasks
 * reach back in through the static accessors, for example to open a category or to refresh the
 * title once a list has loaded. Back steps from a category to the grid before it finishes the
 * activity.
 */
package com.wellatro.nanshen.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.data.FavoriteCategory;
import com.wellatro.nanshen.ui.HipuBaseFragmentActivity;
import com.wellatro.nanshen.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.Account2;
import unnamed.FavoriteCategoryFragment;
import unnamed.FavoriteCategorySelectListener;
import unnamed.FavoriteNavigationListener;
import unnamed.FavoriteRecreateTask;
import unnamed.FavoriteRefreshListener;
import unnamed.FavoriteTitleTask;
import unnamed.FavoriteViewMode;
import unnamed.NewsListFragment2;
import unnamed.SessionManager;

/**
 * 我的收藏: the grid of favourite categories; a category opens its liked news in the same frame.
 */
public class FavoriteActivity extends HipuBaseFragmentActivity {
	private TextView titleView;
	private View listContainer;
	private View emptyTip;
	private FavoriteCategoryFragment categoryFragment;
	private NewsListFragment2 newsFragment;
	/**
	 * Starts at BY_CATEGORY to match the fragment committed in onCreate; onBack, onResume,
	 * onSwitchMode and onListLoaded all branch on it.
	 */
	private FavoriteViewMode mode = FavoriteViewMode.BY_CATEGORY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		setContentView(nightMode ? R.layout.favorite_layout_night : R.layout.favorite_layout);
		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setText(R.string.title_my_favorite);
		listContainer = findViewById(R.id.fragment_container);
		emptyTip = findViewById(R.id.emptyTip);
		((SwipableVerticalLinearLayout) findViewById(R.id.swipper))
				.setOnSwipingListener(new FavoriteNavigationListener(this));

		categoryFragment = new FavoriteCategoryFragment();
		categoryFragment.setRefreshListener(new FavoriteRefreshListener(this));
		categoryFragment.setSelectListener(new FavoriteCategorySelectListener(this));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, categoryFragment).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// the theme is chosen in onCreate, so a changed night mode needs a new instance
		if (HipuApplication.getInstance().nightMode != nightMode) {
			// The field is flipped to match the application's value, since the two differed. The
			// recreate task is posted, so it runs after this resume has finished.
			nightMode = !nightMode;
			titleView.post(new FavoriteRecreateTask(this));
		} else if (mode == FavoriteViewMode.LIST) {
			// the count may have changed while a news page was open
			titleView.post(new FavoriteTitleTask(this));
		}
	}

	/**
	 * Shows one category's liked news and sets the title to its name and count; a category named
	 * Sports with count 12 reads "Sports (12)".
	 */
	private void openCategory(FavoriteCategory category) {
		newsFragment = new NewsListFragment2();
		newsFragment.setFavorite(true);
		Bundle args = new Bundle();
		// onSwitchMode uses the same source type; only the category_id argument separates a
		// category view from the all-news list.
		args.putInt("source_type", 9);
		args.putString("category_id", category.categoryId);
		newsFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, newsFragment).commit();
		mode = FavoriteViewMode.IN_CATEGORY;
		titleView.setText(category.name + " (" + category.count + ")");
	}

	// The title button switches between the category grid and all liked news
	public void onSwitchMode(View v) {
		// Called from LIST, this goes back to the grid. Called from BY_CATEGORY or IN_CATEGORY, it
		// opens all liked news and replaces whatever fragment is showing.
		TextView button = (TextView) findViewById(R.id.btnMode);
		if (mode == FavoriteViewMode.LIST) {
			button.setText(R.string.favorite_all);
			showCategories();
			return;
		}
		newsFragment = new NewsListFragment2();
		newsFragment.setFavorite(true);
		Bundle args = new Bundle();
		args.putInt("source_type", 9);
		newsFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, newsFragment).commit();
		mode = FavoriteViewMode.LIST;
		// the grid's empty tip may have hidden the container
		listContainer.setVisibility(View.VISIBLE);
		emptyTip.setVisibility(View.GONE);
		button.setText(R.string.favorite_by_category);
		// The title is set by a posted FavoriteTitleTask, the same task that onResume and
		// onListLoaded post while in LIST mode.
		titleView.post(new FavoriteTitleTask(this));
	}

	/**
	 * Returns to the reused grid fragment. Clearing newsFragment makes getCounter return null
	 * until a news view is opened again.
	 */
	private void showCategories() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, categoryFragment).commit();
		mode = FavoriteViewMode.BY_CATEGORY;
		newsFragment = null;
		titleView.setText(R.string.title_my_favorite);
	}

	public void onBack(View v) {
		if (mode == FavoriteViewMode.IN_CATEGORY) {
			// back from a category returns to the grid, which reloads its counts
			showCategories();
			return;
		}
		// Reached from BY_CATEGORY or LIST: the activity closes and slides out to the right with
		// no enter animation.
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		// The system back key follows the same path as the on-screen button; onBack does not read
		// its view argument, so null is fine.
		onBack(null);
	}

	public static TextView getTitleView(FavoriteActivity a) {
		return a.titleView;
	}

	public static Account2 getAccount(FavoriteActivity a) {
		return SessionManager.getInstance().getAccount();
	}

	/**
	 * Returns null while the grid is showing, and only the most recently created news fragment
	 * otherwise.
	 */
	public static NewsListFragment2 getCounter(FavoriteActivity a) {
		return a.newsFragment;
	}

	public static FavoriteCategoryFragment getCategoryFragment(FavoriteActivity a) {
		return a.categoryFragment;
	}

	public static View getListContainer(FavoriteActivity a) {
		return a.listContainer;
	}

	public static View getEmptyTip(FavoriteActivity a) {
		return a.emptyTip;
	}

	public static void openCategory(FavoriteActivity a, FavoriteCategory category) {
		a.openCategory(category);
	}

	/**
	 * Only in LIST mode does a finished load refresh the title; inside a category the title was
	 * already set from the category's count.
	 */
	public static void onListLoaded(FavoriteActivity a) {
		if (a.mode == FavoriteViewMode.LIST) {
			a.titleView.post(new FavoriteTitleTask(a));
		}
	}
}
