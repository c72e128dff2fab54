/*
 * Handles the HTTP result of a Weibo post by showing a toast and usually closing the edit screen.
 * A null result is a failure. An expired result only shows its error message and keeps the screen
 * open. Success shows the share-success text, and any other result shows its error message; both
 * of these close the screen.
 */
package unnamed;

import android.widget.Toast;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.share.WeiboEditActivity;

public class WeiboPostCallback
  implements HttpCallback
{
  final WeiboEditActivity activity;
  
  public WeiboPostCallback(WeiboEditActivity paramWeiboEditActivity)
  {
    this.activity = paramWeiboEditActivity;
  }
  
  @Override
  public void onResult(Object paramObject)
  {
    if (paramObject == null)
    {
      Toast.makeText(this.activity, R.string.operation_fail, 0).show();
      this.activity.finish();
    }
    else
    {
      ModelResult localModelResult = (ModelResult)paramObject;
      // Expiry is checked before success, so an expired result never counts as a success even if
      // it also reports one.
      if (localModelResult.isExpires())
      {
        Toast.makeText(this.activity, localModelResult.getError_message(), 0).show();
      }
      else if (localModelResult.isSuccess())
      {
        Toast.makeText(this.activity, this.activity.getString(R.string.share_success), 0).show();
        this.activity.finish();
      }
      else
      {
        Toast.makeText(this.activity, localModelResult.getError_message(), 0).show();
        this.activity.finish();
      }
    }
  }
}
