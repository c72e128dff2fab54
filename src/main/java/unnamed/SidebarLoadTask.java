/*
 * Runs off the main thread to save all session data, with the boolean argument false, and then
 * purge old rows from the news database.
 */
package unnamed;

import android.os.AsyncTask;

import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

public class SidebarLoadTask
  extends AsyncTask<Void, Void, Void>
{
  final SidebarHomeActivity activity;
  
  public SidebarLoadTask(SidebarHomeActivity paramSidebarHomeActivity)
  {
    this.activity = paramSidebarHomeActivity;
  }
  
  @Override
  protected Void doInBackground(Void... paramVarArgs)
  {
    SessionManager.getInstance().saveAll(false);
    NewsDatabase.purgeOldData();
    return null;
  }
}
