/*
 * Plays the system's side for the app's background work under Robolectric. It sets connectivity
 * and sends its broadcast, builds services and starts them from the intents the app queued, and
 * delivers push broadcasts. It also shifts the JVM's default time zone and runs an activity's
 * closing lifecycle. Helpers that send a broadcast settle the looper for 100 ms afterwards, so
 * receivers run before the caller checks anything.
 */
package com.wellatro.nanshen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's side for the app's background work: the network it is on, services bound and started as the system would. */
public final class Device {

	private Device() {
	}

	/** Moves the device to Wi-Fi or the mobile network, or off the network (-1), and tells the app, as the system's connectivity broadcast does. */
	public static void network(int type) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// A type of ConnectivityManager.TYPE_WIFI or TYPE_MOBILE becomes a connected network, and
		// any negative type leaves no active network.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Broadcasts are delivered on the main looper, so the receivers run only while it is
		// settled.
		AppDriver.settle(100, null);
	}

	/** Creates the service so that a bindService for it connects to its binder; returns the service. */
	public static <T extends Service> T bindable(Class<T> type) {
		Application app = RuntimeEnvironment.getApplication();
		// create() runs onCreate. The binder from onBind is then registered under the service's
		// component, so later bindService calls connect to this instance.
		T service = Robolectric.buildService(type).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent()));
		return service;
	}

	/** Starts a service with the intent the app (or its alarm) sent, as the system would. */
	public static <T extends Service> T start(Class<T> type, Intent intent) {
		// This uses flags 0 and startId 1. Every call builds a new service instance, even for the
		// same type.
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	/** Starts every service of that type that the app asked to start, in order; returns the last one, or null. */
	public static <T extends Service> T runStarted(Class<T> type) {
		T service = null;
		Intent intent;
		// getNextStartedService removes each intent it returns. Queued starts for other services
		// are therefore used up and dropped.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(type.getName())) {
				service = start(type, intent);
			}
		}
		return service;
	}

	/** Sends a push message to the app as the push service's broadcast does. */
	public static void push(String payload, int messageType, boolean notified) {
		Application app = RuntimeEnvironment.getApplication();
		// setPackage limits the broadcast to the app's own receivers.
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra("payload", payload).putExtra("message_type", messageType).putExtra("notified", notified));
		AppDriver.settle(100, null);
	}

	/** Sets the device's time zone so that the local clock shows this hour now. */
	public static void localHour(int hour) {
		int utc = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
		// The offset lies between -12 and +11. For example, asking for 3 o'clock at 20:00 UTC
		// gives floorMod(-5, 24) - 12 = 7, and 20 + 7 = 27, which reads as 3.
		int offset = Math.floorMod(hour - utc + 12, 24) - 12;
		// The default zone is JVM-wide and stays set for any tests that run later.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset)));
	}

	/** Closes the screen as the system does when the user leaves it: finish, pause, stop, destroy. */
	public static void close(android.app.Activity activity) {
		android.app.Instrumentation ins = ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// finish() comes first, so isFinishing() is true in the pause, stop and destroy callbacks.
		activity.finish();
		ins.callActivityOnPause(activity);
		ins.callActivityOnStop(activity);
		ins.callActivityOnDestroy(activity);
	}
}
