package com.wellatro.nanshen;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellatro.nanshen.ui.guide.CreateShortcutActivity;
import com.wellatro.nanshen.ui.guide.NetworkWarningActivity;
import com.wellatro.nanshen.ui.guide.UserGuideAddChannelActivity;
import com.wellatro.nanshen.ui.guide.UserGuideAppRecommandedActivity;
import com.wellatro.nanshen.ui.guide.UserGuideSlideActivity;
import com.wellatro.nanshen.ui.guide.WelcomeActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import newsapi.NewsApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app in Robolectric as the phone would: the news API stand-in, the main looper, started activities. */
public final class AppDriver {

	/**
	 * Null until startServer runs; tests read and clear its calls list to see which API paths the
	 * app requested.
	 */
	public static NewsApiServer server;

	/** The longest wait for work on other threads (the stand-in's answers, services, images): enough for a busy machine. */
	public static final long WAIT_LIMIT_MS = 60000;

	/** Starts the news API stand-in once and points the JVM's proxy setting at it. */
	public static void startServer() {
		if (server == null) {
			// Port 0 lets the system pick a free port, which port() then reports.
			server = NewsApiServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
	}

	/**
	 * This holds latitude then longitude. It is written before the fix thread starts and read on
	 * each fix.
	 */
	private static double[] position;

	/** Gives the device a position; its location service then reports a new fix every few milliseconds. */
	public static void setLocation(double latitude, double longitude) {
		position = new double[] {latitude, longitude};
		// The loop ends only on interrupt. Each setLocation call starts another thread, and all of
		// them read the same shared position.
		Thread gps = new Thread(() -> {
			while (true) {
				newFix();
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, the thread does not keep the JVM alive after the tests end.
		gps.setDaemon(true);
		gps.start();
	}

	private static void newFix() {
		Application app = RuntimeEnvironment.getApplication();
		// The permissions and the enabled provider are set again on every fix, so they hold for
		// whichever Application the runtime currently has.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = app.getSystemService(LocationManager.class);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(position[0]);
		fix.setLongitude(position[1]);
		// Stamping each fix with the current time keeps it fresh for code that looks at its age.
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).simulateLocation(fix);
	}

	/**
	 * Launches the app from the launcher and follows the screens it opens, as a user who presses Next on the
	 * channel choice when pressNext is set; returns the last screen reached.
	 */
	public static Activity launch(boolean pressNext) throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() takes the welcome screen through create, start and resume. The launcher intent
		// makes it look like a start from the home screen.
		return follow(Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get(), pressNext);
	}

	/** Follows the screens the app opens from this one, as launch does. */
	public static Activity follow(Activity screen, boolean pressNext) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Each pass either clicks through a side screen and stays on the same screen, or moves to
		// the newly started one. The loop ends at home, at the channel choice when pressNext is
		// false, or when nothing new starts.
		while (!(screen instanceof SidebarHomeActivity)) {
			if (screen instanceof UserGuideAddChannelActivity) {
				if (!pressNext) {
					return screen;
				}
				// Clicking Next here is expected to start the next screen, which the wait below
				// picks up.
				screen.findViewById(R.id.btnNext).performClick();
			}
			// the app opens its next screen, or a dialog on this one waits for the user
			settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null
					&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
			// Neither a started activity nor a dialog has appeared within WAIT_LIMIT_MS, or a
			// dialog is showing. Either way, the current screen is the result.
			if (shadowOf(app).peekNextStartedActivity() == null) {
				return screen;
			}
			// next() removes the intent from the started queue, so the same start is never
			// followed twice.
			Activity started = next();
			// the first run's side screens: the user goes on through each
			Integer goOn = FIRST_RUN.get(started.getClass());
			// A screen not listed in FIRST_RUN becomes the current one, and the loop continues
			// from it.
			if (goOn == null) {
				screen = started;
			} else {
				// The button found by its text is clicked. withText returns null when no view
				// shows that text.
				withText(started, goOn).performClick();
				if (!(started instanceof UserGuideSlideActivity)) {
					// The side screen's result goes back to the screen that started it, and screen
					// stays unchanged. For example, CreateShortcutActivity is confirmed with
					// set_confirm, answered to the welcome screen, and the loop then waits for
					// what the welcome screen starts next.
					answer(screen, started);
				}
			}
		}
		return screen;
	}

	/**
	 * This maps each first-run side screen to the string resource of the button that goes on from
	 * it. The Map.of keys are unique.
	 */
	private static final Map<Class<?>, Integer> FIRST_RUN = Map.of(UserGuideSlideActivity.class, R.string.guide_start_use,
			CreateShortcutActivity.class, R.string.set_confirm, NetworkWarningActivity.class, R.string.network_warning_continue,
			UserGuideAppRecommandedActivity.class, R.string.guide_start_use);

	/** Hands the result of a finished screen to the screen that started it for a result, as the system does. */
	public static void answer(Activity parent, Activity child) {
		// Robolectric matches the child's own intent to the request code under which the parent
		// started it.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** The view on the screen that shows this text (or has it as its description), as the user finds a button. */
	public static View withText(Activity screen, int text) {
		// This is a depth-first search from the window's root. The first view whose content
		// description or TextView text equals the string wins, and the result is null when none
		// does.
		String s = screen.getString(text);
		return find(screen.getWindow().getDecorView(), v -> s.equals(String.valueOf(v.getContentDescription()))
				|| v instanceof TextView && s.equals(((TextView) v).getText().toString()));
	}

	private static View find(View view, java.util.function.Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		// For a leaf view, the loop condition is false at once, so only groups are searched.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper (with its clock) and lets background requests work, until done or the time is up. */
	public static boolean settle(long ms, BooleanSupplier done) {
		// The limit is measured in real time. Each pass also moves the looper's clock forward by
		// 50 ms and runs the tasks that fall due.
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// The condition is tested after each pass. With a null condition, the loop runs until
			// the time is up.
			if (done != null && done.getAsBoolean()) {
				return true;
			}
			try {
				// The short sleep lets background threads, such as HTTP replies, make progress
				// between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early and returns false, even when no condition was
				// given.
				return false;
			}
		}
		// After a timeout, the result is true only when there was no condition to meet.
		return done == null;
	}

	/** Runs the main looper as settle does until done holds, for up to WAIT_LIMIT_MS; returns whether it held. */
	public static boolean settleUntil(BooleanSupplier done) {
		return settle(WAIT_LIMIT_MS, done);
	}

	/** Launches the activity the app started last, the way the system would; null when none was started. */
	@SuppressWarnings("unchecked")
	public static Activity next() throws ClassNotFoundException {
		// Unlike peekNextStartedActivity, this call removes the intent from the queue.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// The activity class is found by name, so the started intent must name an explicit
		// component.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// The new activity receives the intent it was started with, so it sees the extras the app
		// put in.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts the screen shows, one a line. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// Both INVISIBLE and GONE views are skipped, along with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts come out in depth-first view order, and empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity activity, String path) throws Exception {
		View v = activity.getWindow().getDecorView();
		// The bitmap takes the window's laid-out size, so the window must already be measured.
		// Bitmap.createBitmap rejects a zero width or height.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream(path)) {
			// PNG is lossless, so the quality value has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
