/*
 * Adapts an array of SharePlatform values to a grid, one icon and label cell per platform. The row
 * count, items and ids come straight from the array and its positions. The day or night layout is
 * chosen from the app's night mode flag only when a new cell is inflated.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.share.ShareAppActivity;

public class ShareAppGridAdapter
  extends BaseAdapter
{
  /**
   * Gives getView access to the app instance, and through it to the night mode flag.
   */
  final ShareAppActivity activity;
  /**
   * Backs every adapter call; positions index straight into this array.
   */
  SharePlatform[] platforms;
  
  public ShareAppGridAdapter(ShareAppActivity paramShareAppActivity, SharePlatform[] paramArrayOfSharePlatform)
  {
    this.activity = paramShareAppActivity;
    this.platforms = paramArrayOfSharePlatform;
  }
  
  @Override
  public int getCount()
  {
    return this.platforms.length;
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return this.platforms[paramInt];
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    // The position itself is the id, so position 2 has id 2.
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A recycled cell keeps the layout it was first inflated with, so a change of night mode only
    // affects cells created after the change.
    if (paramView == null)
    {
      LayoutInflater localLayoutInflater = LayoutInflater.from(paramViewGroup.getContext());
      if (ShareAppActivity.getHipuApp(this.activity).nightMode) {
        // Inflating with attachToRoot false lets the grid add the returned cell itself.
        paramView = localLayoutInflater.inflate(R.layout.share_app_view_griditem_night, paramViewGroup, false);
      } else {
        paramView = localLayoutInflater.inflate(R.layout.share_app_view_griditem, paramViewGroup, false);
      }
    }
    // The label and icon are set on every call, so a recycled cell never shows the platform it
    // held before.
    SharePlatform localSharePlatform = this.platforms[paramInt];
    ImageView localImageView = (ImageView)paramView.findViewById(R.id.appIcon);
    ((TextView)paramView.findViewById(R.id.appName)).setText(localSharePlatform.label);
    localImageView.setImageResource(localSharePlatform.iconRes);
    return paramView;
  }
}
