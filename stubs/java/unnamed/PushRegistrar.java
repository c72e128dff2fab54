// Stand-in for the Xiaomi push SDK's client calls: keeps the registration and alias on the device
// and answers each call with the command result broadcast the real service would send.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.UUID;

public class PushRegistrar {
	public static final String SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences("mipush", 0);
	}

	private static void sendCommand(Context ctx, String command, String arg) {
		Intent intent = new Intent(PushMessageReceiver.ACTION);
		intent.setPackage(ctx.getPackageName());
		intent.putExtra("command", command);
		intent.putExtra("arguments", new String[] { arg });
		ctx.sendBroadcast(intent);
	}

	/**
	 * appId and appKey are ignored and the id is a local random UUID, unlike Xiaomi's push
	 * service, which registers the app with its server.
	 */
	public static void register(Context ctx, String appId, String appKey) {
		String regId = prefs(ctx).getString("reg_id", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString();
			prefs(ctx).edit().putString("reg_id", regId).commit();
		}
		sendCommand(ctx, "register", regId);
	}

	public static void unregister(Context ctx) {
		prefs(ctx).edit().clear().commit();
	}

	// A new registration id is made on the next register.
	public static void reset(Context ctx, String category) {
		prefs(ctx).edit().remove("reg_id").commit();
	}

	public static void registerToken(Context ctx, String alias, String category) {
		prefs(ctx).edit().putString("alias", alias).commit();
		sendCommand(ctx, "set-alias", alias);
	}

	public static void clearToken(Context ctx, String category) {
		String alias = prefs(ctx).getString("alias", null);
		if (alias != null) {
			prefs(ctx).edit().remove("alias").commit();
			sendCommand(ctx, "unset-alias", alias);
		}
	}
}
