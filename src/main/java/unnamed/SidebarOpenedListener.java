/*
 * Removes the sidebar tip once the sliding menu has fully opened, as well as on the earlier open
 * event.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

public class SidebarOpenedListener
  implements SlidingMenu.OnOpenedListener
{
  final SidebarHomeActivity activity;
  
  public SidebarOpenedListener(SidebarHomeActivity paramSidebarHomeActivity)
  {
    this.activity = paramSidebarHomeActivity;
  }
  
  @Override
  public void onOpened()
  {
    SidebarHomeActivity.invokeRemoveTip(this.activity);
  }
}
