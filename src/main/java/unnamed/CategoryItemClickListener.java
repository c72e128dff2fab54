/*
 * Handles taps on a category row. It makes the tapped category the selection and shows its
 * subcategories in the channel list. If those subcategories are not yet present, it starts loading
 * them and shows the progress bar. Both adapters are refreshed so the selection highlight and the
 * list contents follow the new state.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.nanshen.ui.search.CategoryChannelListActivity;

public class CategoryItemClickListener implements AdapterView.OnItemClickListener {
  final CategoryChannelListActivity activity;

  public CategoryItemClickListener(CategoryChannelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
    final ChannelCategory channelCategory = (ChannelCategory) view.getTag();
    // Tapping the row that is already selected does nothing, and so does a row whose view has no
    // category tag.
    if (channelCategory != null && position != activity.selectedIndex) {

      activity.selectedIndex = position;
      activity.categoryId = channelCategory.categoryId;
      activity.listItems = channelCategory.subCategories;
      activity.listAdapter.notifyDataSetChanged();

      // An empty or missing subcategory list starts a fetch. The list stays empty until the
      // response arrives through the activity.
      if (activity.listItems == null || activity.listItems.size() < 1) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.dividerLine.setVisibility(View.INVISIBLE);
        CategoryChannelListActivity.loadCategoryOf(activity, channelCategory.categoryId);
      }

      activity.channelAdapter.notifyDataSetChanged();
    }
  }
}
