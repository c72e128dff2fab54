/*
 * Turns a guest account into a Weibo one that has not finished the guide, then starts
 * WelcomeActivity. The guide opens GuideWeiboTagsActivity, which must show the nickname. Turning
 * off the follow toggle and waiting for the poll must set bound, issue two more
 * channel/channel-list calls, turn the gears and load the avatar. The next screen must offer the
 * tags' channels. The results are then passed back down the chain of screens. Finally, a fresh
 * tags screen closed with Back must make no further list calls and start nothing within ten
 * seconds.
 */
package com.wellatro.nanshen.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Account2;
import unnamed.PrefsStore;
import unnamed.SessionManager;

/** The Weibo follow guide: avatar, the poll until the Weibo tags are imported, the follow toggle, the choice of the tags' channels; Back stops the poll. */
@RunWith(RobolectricTestRunner.class)
public class WeiboGuideTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	/**
	 * Returns false when the wait ends without any activity start being queued.
	 */
	private static boolean started() {
		return AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}

	/**
	 * The call log is never cleared in this test, so poll counts are compared as differences from
	 * a saved count.
	 */
	private static int listCalls() {
		return Collections.frequency(AppDriver.server.calls, "channel/channel-list");
	}

	@Test
	public void weiboAccountWaitsForItsTagsThenChoosesChannels() throws Exception {
		// a Weibo account that has not finished the guide
		AppDriver.launch(false).finish();
		Account2 account = SessionManager.getInstance().getAccount();
		// accountType 2 with thirdPartyType 0 gives the Weibo account the guide reacts to. The
		// nickname is looked for on the tags screen below.
		account.accountType = 2;
		account.thirdPartyType = 0;
		account.thirdUid = "1234567";
		account.nickname = "南山读者";
		account.save();

		Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		assertTrue(started());
		UserGuideActivity guide = (UserGuideActivity) AppDriver.next();
		assertTrue(started());
		// The count is taken before the tags screen is taken from the queue, so every poll it
		// makes is counted.
		int before = listCalls();
		GuideWeiboTagsActivity weibo = (GuideWeiboTagsActivity) AppDriver.next();
		assertTrue(AppDriver.texts(weibo.getWindow().getDecorView()).contains("南山读者"));
		// The gear view is the third child of the avatar's parent, so a change in that layout
		// breaks this cast.
		GuideGearAnimation gears = (GuideGearAnimation) ((android.view.ViewGroup) weibo.findViewById(R.id.imgWeiboIcon).getParent()).getChildAt(2);
		AppDriver.withText(weibo, R.string.guide_follow_weibo).performClick();
		// One tap turns followWellatro off, which means it starts out on.
		assertFalse(weibo.followWellatro);
		// The angle is saved here so the test can prove the gears moved while the poll ran.
		int angle = GuideGearAnimation.getAngle(gears);

		// The channel choice is started only after the poll ends. At that point exactly two list
		// calls have been made and bound is true.
		assertTrue(started());
		assertTrue(weibo.bound);
		assertEquals(before + 2, listCalls());
		assertNotEquals(angle, GuideGearAnimation.getAngle(gears));
		assertTrue(AppDriver.settleUntil(() -> ((ImageView) weibo.findViewById(R.id.imgWeiboIcon)).getDrawable() != null));
		UserGuideAddChannelActivity choice = (UserGuideAddChannelActivity) AppDriver.next();
		// the choice offers the channels of the Weibo tags
		String offered = AppDriver.texts(choice.getWindow().getDecorView());
		// The channels shown must come from the Weibo tags, so 头条 must not be among them. The
		// failure message prints what was offered.
		assertTrue(offered, offered.contains("旅游") && !offered.contains("头条"));
		choice.findViewById(R.id.btnNext).performClick();
		assertTrue(AppDriver.settleUntil(choice::isFinishing));
		// Each result is passed one step back: from the choice to the tags screen, and from the
		// tags screen to the guide. Each screen finishes in turn, and the guide sets
		// login_finished and starts home.
		AppDriver.answer(weibo, choice);
		assertTrue(weibo.isFinishing());
		AppDriver.answer(guide, weibo);
		assertTrue(guide.isFinishing());
		assertTrue(PrefsStore.getBoolean("login_finished"));
		assertTrue(AppDriver.next() instanceof SidebarHomeActivity);
		// The queue is emptied so the Back check below only sees starts that happen after this
		// point.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// Back ends the poll: nothing more is asked and the channel choice does not follow
		GuideWeiboTagsActivity again = Robolectric.buildActivity(GuideWeiboTagsActivity.class,
				new Intent(guide, GuideWeiboTagsActivity.class)).setup().get();
		again.onBackPressed();
		int asked = listCalls();
		// settle returns false if no start is queued within 10000 ms, and the list count is then
		// compared with its value right after Back.
		assertFalse(AppDriver.settle(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		assertEquals(asked, listCalls());
	}
}
