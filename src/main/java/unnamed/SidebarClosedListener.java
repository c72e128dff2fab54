/*
 * When the sliding menu closes after new session data has loaded, refreshes the menu's channel
 * list and may show the sidebar tip.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

public class SidebarClosedListener
  implements SlidingMenu.OnClosedListener
{
  final SidebarHomeActivity activity;
  
  public SidebarClosedListener(SidebarHomeActivity paramSidebarHomeActivity)
  {
    this.activity = paramSidebarHomeActivity;
  }
  
  @Override
  public void onClosed()
  {
    // isLoaded is cleared at the end of the block, so the refresh runs once for each load rather
    // than on every close.
    if (SessionManager.getInstance().isLoaded)
    {
      this.activity.menuFragment.refreshChannels();
      SidebarHomeActivity.invokeMaybeShowTip(this.activity);
      SessionManager.getInstance().isLoaded = false;
    }
  }
}
