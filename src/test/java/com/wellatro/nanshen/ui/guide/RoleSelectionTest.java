/*
 * Covers role selection from the news list's roleTip. A guest account's finishedRoleSelect is
 * cleared so that a relaunch shows the tip. Pressing next with no role must show the
 * no_role_select_tip toast and send no home/channel-qa request. Two roles are then picked, and one
 * extra pick is undone, before continuing. The offered channels in otherNewsList must follow the
 * order of the picked roles. Finishing the channel choice is handed back to the roles screen,
 * which must close, mark finishedRoleSelect and leave NBA among the user's channels.
 */
package com.wellatro.nanshen.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Account2;
import unnamed.Channel;
import unnamed.SessionManager;

/** Role selection from the news list's role tip: no role is refused, picked roles lead the offered channels. */
@RunWith(RobolectricTestRunner.class)
public class RoleSelectionTest {

	@BeforeClass
	public static void server() {
		AppDriver.startServer();
	}

	@Test
	public void pickedRolesChooseTheOfferedChannels() throws Exception {
		// the guide's login marks the roles done; an account made elsewhere (a background guest) has not picked them
		AppDriver.launch(true).finish();
		Account2 account = SessionManager.getInstance().getAccount();
		// The account is saved with the flag off, and only then is the app launched again, so the
		// home screen reads the cleared value.
		account.finishedRoleSelect = false;
		account.save();
		Activity home = AppDriver.launch(false);
		View tip = home.findViewById(R.id.roleTip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		UserGuideRolesActivity roles = (UserGuideRolesActivity) AppDriver.next();

		// This press happens while nothing is selected, so only the refusal toast should follow.
		roles.findViewById(R.id.btnNext).performClick();
		assertEquals(roles.getString(R.string.no_role_select_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(AppDriver.server.calls.contains("home/channel-qa"));

		GridView grid = (GridView) roles.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(7), 7, 7); // 体育迷
		grid.performItemClick(grid.getChildAt(8), 8, 8); // 汽车迷
		// Tapping position 0 twice toggles it on and off again. That is why selectedCount is 2 and
		// not 3.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(0), 0, 0); // picked and dropped again
		assertEquals(2, roles.selectedCount);
		roles.findViewById(R.id.btnNext).performClick();
		assertTrue(AppDriver.settleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		UserGuideAddChannelActivity choice = (UserGuideAddChannelActivity) AppDriver.next();
		// The expected order is the channels of item 7 first (体育, NBA), then item 8's 汽车, matching
		// the order in which the roles were picked.
		LinkedList offered = SessionManager.getInstance().otherNewsList;
		assertEquals("体育", ((Channel) offered.get(0)).channelName);
		assertEquals("NBA", ((Channel) offered.get(1)).channelName);
		assertEquals("汽车", ((Channel) offered.get(2)).channelName);

		choice.findViewById(R.id.btnNext).performClick();
		assertTrue(AppDriver.settleUntil(choice::isFinishing));
		// The choice's result has to reach the roles screen by hand. Only then does it finish and
		// record the selection.
		AppDriver.answer(roles, choice);
		assertTrue(roles.isFinishing());
		assertTrue(SessionManager.getInstance().getAccount().finishedRoleSelect);
		assertTrue(SessionManager.getInstance().getCurrentUserData().containsName("NBA"));
	}
}
