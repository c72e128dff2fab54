/*
 * Handles the Tencent Weibo SDK reply to a post. An expired or unsuccessful ModelResult shows its
 * error message as a toast, and the comment screen closes in every case. The argument is cast to
 * ModelResult without a type check.
 */
package unnamed;

import android.widget.Toast;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;
import com.wellatro.nanshen.ui.content.AddCommentActivity;

public class WeiboPostCallback2 implements HttpCallback {

    final AddCommentActivity owner;

    public WeiboPostCallback2(AddCommentActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(Object o) {
        ModelResult result = (ModelResult)o;
        if(result.isExpires()) {
            Toast.makeText(owner, result.getError_message(), Toast.LENGTH_SHORT).show();
        }
        else {
            if(!result.isSuccess()) {
                Toast.makeText(owner, result.getError_message(), Toast.LENGTH_SHORT).show();
            }
        }
        owner.finish();
    }
}
