/*
 * Runnable that removes the sidebar tip view from the window manager if one is shown.
 */
package unnamed;

import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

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
    // The null check and reset make a repeated run harmless, since removeView throws for a view
    // that is not attached.
    if (this.activity.tipView != null)
    {
      this.activity.windowManager.removeView(this.activity.tipView);
      this.activity.tipView = null;
    }
  }
}
