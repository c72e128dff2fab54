/*
 * Handles the push SDK's receiver callbacks, one for command results and one for pass-through
 * messages. The command callback records the returned registration id, alias, topic or accept-time
 * window along with the command time and reason. After a successful register it also sets
 * disabledFeature and registers a token through PushRegistrar. The message callback drops alias
 * messages meant for another IMEI. When push is enabled it parses the JSON payload into a
 * PushMessage and, for news, either opens NewsActivity or starts HipuService with service type 10.
 */
package com.wellatro.nanshen;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.wellatro.nanshen.ui.content.NewsActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommandResult;
import unnamed.PushRegistrar;
import unnamed.PushMessage;

public class YdPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = YdPushMessageReceiver.class.getSimpleName();
    /**
     * These fields hold the latest values seen by this receiver instance and are overwritten by
     * each later callback.
     */
    private String regId;
    private String alias;
    private String topic;
    private String acceptTimeStart;
    private String acceptTimeEnd;
    private String payload;
    private long commandTime = -1;
    private String commandReason;

    @Override
    public void a(Context context, CommandResult cmdResult) {
        Log.v(TAG, "push receiver onCommandResult is called:\n " + cmdResult.toString());
        String command = cmdResult.getCommand();
        List<String> arguments = cmdResult.getArguments();
        // With null arguments, only the command time and reason below are recorded.
        if (arguments != null) {
            // A register result with exactly one argument carries the registration id.
            if ("register".equals(command) && arguments.size() == 1) {
                this.regId = arguments.get(0);
                HipuApplication.getInstance().disabledFeature = true;
                PushRegistrar.registerToken(HipuApplication.getInstance().getApplicationContext(),
                        HipuApplication.getInstance().getImei(), null);
                Log.e(TAG, "register success");
            } else if (("set-alias".equals(command) || "unset-alias".equals(command))
                    && arguments.size() == 1) {
                this.alias = arguments.get(0);
            } else if ((PushRegistrar.SUBSCRIBE_TOPIC.equals(command) || PushRegistrar.UNSUBSCRIBE_TOPIC.equals(command))
                    && arguments.size() == 1) {
                this.topic = arguments.get(0);
            } else if ("accept-time".equals(command) && arguments.size() == 2) {
                this.acceptTimeStart = arguments.get(0);
                this.acceptTimeEnd = arguments.get(1);
            }
        }
        // These are recorded for every command, whether or not a branch above matched.
        this.commandTime = cmdResult.getCommandTime();
        this.commandReason = cmdResult.getReason();
        Message msg = Message.obtain();
        msg.obj = cmdResult.toString();
    }

    /**
     * 接收服务器发来的透传消息
     *
     * @param context        - context
     * @param pushMessage    - 下发的推送消息。
     */
    @Override
    public void a(Context context, MiPushMessage pushMessage) {
        Log.v(TAG, "push receiver received message:\n" + pushMessage.toString());
        // The payload is kept even when the message is filtered out below.
        this.payload = pushMessage.getPayload();
        if (!TextUtils.isEmpty(pushMessage.getTopic())) {
            this.topic = pushMessage.getTopic();
            Log.v(TAG, "Topic: " + this.topic);
        }
        if (!TextUtils.isEmpty(pushMessage.getAlias())) {
            this.alias = pushMessage.getAlias();
            // A message sent to an alias other than this device's IMEI is ignored.
            if (this.alias != null && !this.alias.equals(HipuApplication.getInstance().getImei())) {
                return;
            }
        }
        if (HipuApplication.getInstance().pushEnabled) {
            int messageType = pushMessage.getMessageType();
            boolean notifyEffective = pushMessage.isNotify();
            String payload = pushMessage.getPayload();
            try {
                JSONObject obj = new JSONObject(payload);
                PushMessage data = PushMessage.parse(obj);
                if (data != null && data.resourceType != null && data.resourceType.equals("news")) {
                    // Type 0 messages flagged as notify open the article at once. A receiver
                    // context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed to start it.
                    if (messageType == 0 && notifyEffective) {
                        Intent intent = new Intent(context, NewsActivity.class);
                        intent.putExtra("docid", data.resourceId);
                        intent.putExtra("source_type", 10);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        // Other news messages go to HipuService, which builds and shows the
                        // notification itself.
                        Intent intent = new Intent(context, HipuService.class);
                        intent.putExtra("pushdata", data);
                        intent.putExtra("service_type", 10);
                        context.startService(intent);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }
}
