/*
 * Click listener that removes the sidebar tip from its host SidebarHomeActivity, whatever view was
 * clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

public class SidebarClickListener
  implements View.OnClickListener
{
  final SidebarHomeActivity activity;
  
  public SidebarClickListener(SidebarHomeActivity paramSidebarHomeActivity)
  {
    this.activity = paramSidebarHomeActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    SidebarHomeActivity.invokeRemoveTip(this.activity);
  }
}
