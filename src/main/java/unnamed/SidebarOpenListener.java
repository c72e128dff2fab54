/*
 * Reacts to the sliding menu starting to open by removing the tip, letting the menu fragment
 * refresh, pausing the news list when one exists, and logging a "leftSidebarOpen" event.
 */
package unnamed;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

public class SidebarOpenListener
  implements SlidingMenu.OnOpenListener
{
  final SidebarHomeActivity activity;
  
  public SidebarOpenListener(SidebarHomeActivity paramSidebarHomeActivity)
  {
    this.activity = paramSidebarHomeActivity;
  }
  
  @Override
  public void onOpen()
  {
    SidebarHomeActivity.invokeRemoveTip(this.activity);
    // Lets the fragment update the profile and refetch channels if they look stale.
    this.activity.menuFragment.onLeftMenuShown();
    if (SidebarHomeActivity.getNewsListFragment(this.activity) != null) {
      SidebarHomeActivity.getNewsListFragment(this.activity).pauseList();
    }
    ActionReporter.logSimpleEvent(this.activity, "leftSidebarOpen");
  }
}
