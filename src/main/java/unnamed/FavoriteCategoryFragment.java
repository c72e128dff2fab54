/*
 * Shows the user's favorite categories in a grid with loading and empty states. onCreateView finds
 * the grid and state views. onActivityCreated then builds the list and adapter, fills the list
 * through FavoriteCategoryAPI.loadCategories, and starts a request whose callback replaces the
 * list and calls updateViewState. updateViewState switches between grid and empty tip, then
 * notifies the refresh listener; grid taps go to the select listener.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.data.FavoriteCategory;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCategoryFragment extends Fragment {
	/**
	 * Shared by reference with the adapter and the callback; only loadCategories assigns a new
	 * list.
	 */
	List categories;
	FavoriteCategoryAdapter categoryAdapter;

	private GridView categoryGrid;
	private View loadingView;
	private View emptyView;
	private RefreshListener refreshListener;
	CategorySelectListener selectListener;

	// callbacks
	private RequestCallback callback = new FavoriteCategoryCallback(this);
	

	private void loadCategories() {
		categories = new ArrayList<FavoriteCategory>();
		categoryAdapter = new FavoriteCategoryAdapter(getActivity(), categories);
		categoryGrid.setAdapter(categoryAdapter);
		categoryGrid.setOnItemClickListener(new FavoriteCategoryClickListener(this));

		// The list is passed in before the request; the loading view shows only if the list is
		// still empty afterwards.
		FavoriteCategoryAPI.loadCategories(categories);
		if (categories.isEmpty()) {
			loadingView.setVisibility(View.VISIBLE);
		}
		requestCategories();
	}

	private void requestCategories() {
		FavoriteCategoryAPI api = new FavoriteCategoryAPI(callback, null);
		// The result arrives through the callback, which refreshes the adapter and view state.
		api.acquire(); 
	}
	
	/**
	 * Needs the views from onCreateView and the adapter from loadCategories, so it must not run
	 * before both.
	 */
	final void updateViewState() {
		loadingView.setVisibility(View.GONE);
		if (categoryAdapter.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			categoryGrid.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			categoryGrid.setVisibility(View.VISIBLE);
		}

		if (refreshListener != null) {
			refreshListener.refresh();
		}
	}

	/**
	 * Comes from the session's recommendTotal, not from the number of grid items.
	 */
	public int getFavoriteCount() {
		return SessionManager.getInstance().recommendTotal;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setSelectListener(CategorySelectListener listener) {
		this.selectListener = listener;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because it needs both the views from onCreateView and the activity as the
		// adapter's context.
		loadCategories();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.favorite_category, container, false);
		categoryGrid = (GridView) root.findViewById(R.id.gdv_favorite_category);
		loadingView = root.findViewById(R.id.loadingAnimation);
		emptyView = root.findViewById(R.id.empty_tip);
		return root;
	}
}
