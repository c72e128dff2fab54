/*
 * Picks the splash to show from the database's active list and counts showings in PrefsStore, with
 * one key per splash id. A background thread refreshes the list: it calls LaunchScreenAPI for the
 * screen size and downloads images for splashes not yet stored. It inserts those whose download
 * worked and deletes stored splashes that the server no longer lists.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/** Splash screens: the one to show at start, how often each was shown, and fetching new ones. */
public class SplashScreenHelper {
	private static final String TAG = SplashScreenHelper.class.getSimpleName();

	/** An active splash whose image is stored and that was shown less often than its frequency. */
	public static SplashScreen getSplashToShow(Context context) {
		for (SplashScreen splash : NewsDatabase.getActiveSplashScreens()) {
			// The first match in database order wins. A splash already shown as often as its
			// frequency is passed over; for example, a frequency of 3 is used up after three
			// showings.
			if (splash != null && splash.image != null && new File(splash.image).exists()
					&& PrefsStore.getInt(shownKey(splash), 0) < splash.frequency) {
				return splash;
			}
		}
		// With no match the SplashScreen.INSTANCE default is returned, never null.
		return SplashScreen.INSTANCE;
	}

	public static void recordSplashShown(Context context, SplashScreen splash) {
		// Ids of zero or below are never counted.
		if (splash.id > 0) {
			PrefsStore.putInt(shownKey(splash), PrefsStore.getInt(shownKey(splash), 0) + 1);
		}
	}

	private static String shownKey(SplashScreen splash) {
		return "splash_shown_" + splash.id;
	}

	/** Stores the server's new splash screens with their images and drops the ones it no longer lists. */
	public static void fetchSplashUpdate(final int width, final int height) {
		new Thread() {
			@Override
			public void run() {
				LaunchScreenAPI api = new LaunchScreenAPI(null);
				api.setScreenSize(width, height);
				try {
					api.execute();
				} catch (RuntimeException e) {
					Logger.warn(TAG, "launch screen update failed", e);
					return;
				}
				// A null or failed response leaves the stored splashes untouched.
				if (api.getResponse() != null && api.getResponse().isSuccess()) {
					store(api.getLaunchScreens());
				}
			}
		}.start();
	}

	private static void store(SplashScreen[] screens) {
		Set stored = NewsDatabase.getValidSplashIds();
		Set listed = new HashSet();
		for (SplashScreen splash : screens) {
			// A splash without a start or end time is not added to listed, so a stored copy of it
			// is deleted below.
			if (splash == null || splash.startTime == null || splash.endTime == null) {
				continue;
			}
			listed.add(splash.id);
			if (!stored.contains(splash.id)) {
				splash.image = download(splash.imageUrl, splash.id);
				// A failed download keeps the splash out of the database, so a later refresh tries
				// it again.
				if (splash.image != null) {
					NewsDatabase.insertSplashScreen(splash);
				}
			}
		}
		for (Object id : stored) {
			if (!listed.contains(id)) {
				NewsDatabase.deleteSplashScreen((Long) id);
			}
		}
	}

	// the image's file path, or null when it can't be fetched
	private static String download(String url, long id) {
		File file = new File(StorageUtil.getInternalFilesDir(), "splash_" + id);
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return file.getPath();
		} catch (IOException e) {
			// The partly written file is removed, and null tells store not to insert the splash.
			file.delete();
			return null;
		}
	}
}
