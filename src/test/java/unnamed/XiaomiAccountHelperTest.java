/*
 * Puts a Xiaomi account into Robolectric's AccountManager before the app starts, forces
 * Flags.testMode on, then swaps that account for another to see the app react. Tapping the profile
 * area signs the guest in through the account and stores its name under xiaomiAccUserName. Opening
 * settings after the swap must finish settings at once, reset the saved account and send the push
 * call. The calls list is cleared just before settings opens, so the last wait sees only requests
 * sent after the swap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sun.misc.Unsafe;

/** In a test build, a guest signs in with the device's Xiaomi account; when that account changes, the app signs out and turns push off. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiAccountHelperTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void changedXiaomiAccountSignsOutAndDisablesPush() throws Exception {
		// Must run before the launch, so the app starts with the flag already set.
		testMode();
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		Account alice = new Account("alice@xiaomi.example", "com.xiaomi");
		accounts.addAccountExplicitly(alice, null, null);
		// A token of type oauth2.0 is stored for the first account before the app asks for one.
		accounts.setAuthToken(alice, "oauth2.0", "alice-token");

		Activity home = AppDriver.launch(true);
		home.findViewById(R.id.profileContainer).performClick();
		assertTrue(AppDriver.settleUntil(() -> SessionManager.getInstance().getAccount().thirdPartyType == 6));
		assertEquals(alice.name, PrefsStore.getString("xiaomiAccUserName"));

		accounts.removeAccountExplicitly(alice);
		// The second account has no token; what changes is the account name against the one
		// stored.
		accounts.addAccountExplicitly(new Account("bob@xiaomi.example", "com.xiaomi"), null, null);
		AppDriver.server.calls.clear();
		home.findViewById(R.id.btnSetting).performClick();
		Activity settings = AppDriver.next();
		// Opening settings is where the change shows in this test: the screen finishes straight
		// away.
		assertTrue(settings.isFinishing());
		assertEquals(-1, Account2.load().userId);
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("push/enable-push-for-android")));
	}

	// Flags.testMode is a build switch: set it as a test build has it
	private static void testMode() throws Exception {
		// The field is written through Unsafe at its static base and offset rather than with
		// Field.set.
		Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Unsafe unsafe = (Unsafe) f.get(null);
		// getField finds only a public field, so this throws if testMode is not public.
		Field mode = Flags.class.getField("testMode");
		unsafe.putObject(unsafe.staticFieldBase(mode), unsafe.staticFieldOffset(mode), Boolean.TRUE);
	}
}
