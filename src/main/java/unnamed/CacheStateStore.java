/*
 * Keeps one timestamp per FeatureKey in private shared preferences, keyed by the enum name.
 * getFlag compares it with the key's interval, and markFlag overwrites it.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.nanshen.HipuApplication;

/**
 * Remembers when each FeatureKey's work was last done, to tell when it is due again.
 */
public class CacheStateStore {

	private static SharedPreferences prefs() {
		return HipuApplication.getInstance().getSharedPreferences("cache_state", Context.MODE_PRIVATE);
	}

	// True when the work is due; neverDone answers for work never recorded, whose clock starts
	// then, so that it falls due one interval later.
	public static boolean getFlag(FeatureKey key, boolean neverDone) {
		long last = prefs().getLong(key.name(), -1L);
		if (last < 0) {
			markFlag(key);
			return neverDone;
		}
		long now = System.currentTimeMillis();
		// A clock that now reads earlier than the stored time also counts as due. Example: a DAY
		// key stored 25 hours ago gives true.
		return now - last > key.interval || now < last;
	}

	// Records the work as done now.
	public static void markFlag(FeatureKey key) {
		prefs().edit().putLong(key.name(), System.currentTimeMillis()).commit();
	}

	public static void reset() {
		// After a reset every key looks never done, so its next getFlag returns the neverDone
		// answer and restarts the clock.
		prefs().edit().clear().commit();
	}
}
