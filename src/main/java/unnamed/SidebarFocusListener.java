/*
 * Removes the sidebar tip window when the watched view loses focus.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

public class SidebarFocusListener
  implements View.OnFocusChangeListener
{
  final SidebarHomeActivity activity;
  
  public SidebarFocusListener(SidebarHomeActivity paramSidebarHomeActivity)
  {
    this.activity = paramSidebarHomeActivity;
  }
  
  @Override
  public void onFocusChange(View paramView, boolean paramBoolean)
  {
    // Gaining focus does nothing. The null check and the reset below keep a second loss of focus
    // from removing a view that is no longer attached.
    if ((!paramBoolean) && (this.activity.tipView != null))
    {
      this.activity.windowManager.removeView(this.activity.tipView);
      this.activity.tipView = null;
    }
  }
}
