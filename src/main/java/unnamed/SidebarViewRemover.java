package unnamed;

import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

/**
 * Removes the floating view if one is present; nulling the field makes repeated runs do nothing.
 */
public class SidebarViewRemover
  implements Runnable
{
  final SidebarHomeActivity activity;
  
  public SidebarViewRemover(SidebarHomeActivity paramSidebarHomeActivity)
  {
    this.activity = paramSidebarHomeActivity;
  }
  
  @Override
  public void run()
  {
    if (this.activity.floatingView != null)
    {
      this.activity.rootLayout.removeView(this.activity.floatingView);
      this.activity.floatingView = null;
    }
  }
}
