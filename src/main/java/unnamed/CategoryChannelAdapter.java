/*
 * Supplies the category rows for the activity's channelList. The row at activity.selectedIndex is
 * enlarged and recoloured. Every other row is put back to the image size and title style read from
 * a freshly inflated layout. Each bound row stores its ChannelCategory as the view tag, which the
 * item click listener reads back. The night or day layout is chosen only when a row is inflated.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.search.CategoryChannelListActivity;

public class CategoryChannelAdapter extends BaseAdapter {
  final CategoryChannelListActivity activity;
  /**
   * These defaults are captured from the layout each time a row is inflated. Recycled views may
   * carry the enlarged selected style, so unselected rows reset to these values. They are shared
   * by all rows, so every layout variant is assumed to have the same defaults.
   */
  private int defaultImgWidth;
  private int defaultImgHeight;
  private ColorStateList defaultTextColors;
  private float defaultTextSize;

  public CategoryChannelAdapter(CategoryChannelListActivity activity) {
    this.activity = activity;
  }

  @Override
  public int getCount() {
    // A null list counts as zero rows, so the list view asks for no views.
    return activity.channelList != null ? activity.channelList.size() : 0;
  }

  @Override
  public Object getItem(final int position) {

    return activity.channelList != null && position < activity.channelList.size() ? activity.channelList.get(position) : null;
  }

  @Override
  public long getItemId(final int position) {
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, final ViewGroup parent) {
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      if (CategoryChannelListActivity.isNightModeOn(activity)) {
        convertView = inflater.inflate(R.layout.category_item_night, parent, false);
      } else {
        convertView = inflater.inflate(R.layout.category_item, parent, false);
      }
      ViewGroup.LayoutParams defaultParams = convertView.findViewById(R.id.img).getLayoutParams();
      defaultImgWidth = defaultParams.width;
      defaultImgHeight = defaultParams.height;
      TextView defaultTitle = (TextView) convertView.findViewById(R.id.title);
      defaultTextColors = defaultTitle.getTextColors();
      defaultTextSize = defaultTitle.getTextSize();
    }
    if (convertView == null) {
      return null;
    }
    // This reads channelList directly rather than through getItem, so position must be within the
    // list. A null entry makes the adapter return null instead of a row.
    final ChannelCategory item = (ChannelCategory) activity.channelList.get(position);

    if (item == null) {
      return null;
    }

    final ImageView imgView = (ImageView) convertView.findViewById(R.id.img);
    final TextView titleView = (TextView) convertView.findViewById(R.id.title);


    // The selected row is restyled; other rows get the style captured from the inflated layout.
    if (position == activity.selectedIndex) {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgView.getLayoutParams();
      // The selected image is made square. Its side is the item height times the screen density.
      // For example, an item height of 60 with density 2.0 gives a 120 by 120 image.
      layoutParams.width = (int) (CategoryChannelListActivity.getItemHeight(activity) * activity.density);
      layoutParams.height = layoutParams.width;
      imgView.setLayoutParams(layoutParams);
      if (CategoryChannelListActivity.isNightModeOn(activity)) {
        titleView.setTextColor(Color.rgb(234, 234, 234));
      } else {
        titleView.setTextColor(Color.rgb(20, 27, 37));
      }
      // The one-argument setTextSize takes scaled-pixel units. The restore on the other branch
      // uses COMPLEX_UNIT_PX, because getTextSize returned pixels.
      titleView.setTextSize(CategoryChannelListActivity.getItemTextSize(activity));
    } else {
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgView.getLayoutParams();
      layoutParams.width = defaultImgWidth;
      layoutParams.height = defaultImgHeight;
      imgView.setLayoutParams(layoutParams);
      titleView.setTextColor(defaultTextColors);
      titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
    }

    // The image is loaded on every bind, so a recycled view's picture is replaced with this item's
    // image.
    ImageLoader.getInstance().loadFull(imgView, item.categoryImage, 0, true, false);
    titleView.setText(item.categoryName);
    // The tag is read by CategoryItemClickListener when the row is tapped.
    convertView.setTag(item);

    return convertView;
  }
}
