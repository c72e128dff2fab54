// Stand-in for the Xiaomi push SDK's receiver base class: turns a push broadcast into the SDK callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import unnamed.CommandResult;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

	// command result
	public abstract void a(Context context, CommandResult result);

	// pass-through message
	public abstract void a(Context context, MiPushMessage message);

	@Override
	public void onReceive(Context context, Intent intent) {
		String command = intent.getStringExtra("command");
		if (command != null) {
			String[] args = intent.getStringArrayExtra("arguments");
			a(context, new CommandResult(command, args == null ? null : Arrays.asList(args),
					intent.getStringExtra("reason")));
		} else {
			// Every non-command broadcast, notified or not, reaches this pass-through callback
			// here, unlike the Xiaomi SDK, which has separate notification callbacks.
			a(context, new MiPushMessage(intent.getStringExtra("payload"), intent.getStringExtra("topic"),
					intent.getStringExtra("alias"), intent.getIntExtra("message_type", 0),
					intent.getBooleanExtra("notified", false)));
		}
	}
}
