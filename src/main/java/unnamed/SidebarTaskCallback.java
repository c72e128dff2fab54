/*
 * Callback for background requests from SidebarHomeActivity that only handles channel-list
 * results. A successful ChannelListTask with a successful response and a non-empty list replaces
 * the session's firstEntries with the fetched channels. When the task carries no extra data, it
 * also marks the application as needing a refresh.
 */
package unnamed;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.util.LinkedList;

public class SidebarTaskCallback
  implements RequestCallback
{
  final SidebarHomeActivity activity;
  
  public SidebarTaskCallback(SidebarHomeActivity paramSidebarHomeActivity)
  {
    this.activity = paramSidebarHomeActivity;
  }
  
  @Override
  public void onStart(Task2 paramTask2) {}
  
  @Override
  public void onResult(Task2 paramTask2)
  {
    // Failed tasks and other task types are ignored, so firstEntries keeps its previous contents.
    if ((paramTask2.getStatus().isSuccess()) && ((paramTask2 instanceof ChannelListTask)))
    {
      ChannelListTask localChannelListTask = (ChannelListTask)paramTask2;
      if (localChannelListTask.getResponse().isSuccess())
      {
        LinkedList localLinkedList = localChannelListTask.getChannels();
        // An empty or null list is treated like a failure and leaves the existing entries alone
        // instead of clearing them.
        if ((localLinkedList != null) && (localLinkedList.size() > 0))
        {
          // Clearing then adding all replaces the contents in place, so holders of the same list
          // see the new channels.
          SessionManager.getInstance().firstEntries.clear();
          SessionManager.getInstance().firstEntries.addAll(localLinkedList);
          if (localChannelListTask.getExtraData() == null) {
            HipuApplication.getInstance().needsRefresh = true;
          }
        }
      }
    }
  }
  
  @Override
  public void onCancel() {}
}
