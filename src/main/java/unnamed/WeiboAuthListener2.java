/*
 * Shows a short toast, where 0 is Toast.LENGTH_SHORT, when third-party authorization for the Weibo
 * edit screen succeeds or fails. The activity stays open in both cases.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.share.WeiboEditActivity;

public class WeiboAuthListener2
  implements AuthCallback
{
  final WeiboEditActivity activity;
  
  public WeiboAuthListener2(WeiboEditActivity paramWeiboEditActivity)
  {
    this.activity = paramWeiboEditActivity;
  }
  
  @Override
  public void onAuthSuccess()
  {
    Toast.makeText(this.activity, this.activity.getString(R.string.t3rd_auth_success), 0).show();
  }
  
  @Override
  public void onAuthFailed()
  {
    Toast.makeText(this.activity, this.activity.getString(R.string.t3rd_auth_failed), 0).show();
  }
}
