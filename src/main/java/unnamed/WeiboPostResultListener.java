/*
 * Maps integer post-result codes to toasts for the Weibo edit screen: 0 is success and closes the
 * screen, -1 and -2 are failures, and other codes are ignored.
 */
package unnamed;

import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.share.WeiboEditActivity;

public class WeiboPostResultListener
  implements PostResultCallback
{
  final WeiboEditActivity activity;
  
  public WeiboPostResultListener(WeiboEditActivity paramWeiboEditActivity)
  {
    this.activity = paramWeiboEditActivity;
  }
  
  @Override
  public void onPostResult(int paramInt)
  {
    switch (paramInt)
    {
    case -2: 
      Toast.makeText(this.activity, R.string.operation_fail, 0).show();
      // -2 means the token expired: log in to Weibo again, then the post is retried.
      this.activity.startWeiboLogin();
      break;
    // A plain failure keeps the screen open so the user can try again.
    case -1: 
      Toast.makeText(this.activity, R.string.operation_fail, 0).show();
      break;
    case 0: 
      Toast.makeText(this.activity, R.string.operation_succ, 0).show();
      this.activity.finish();
      break;
    default: 
      break;
    }
  }
}
