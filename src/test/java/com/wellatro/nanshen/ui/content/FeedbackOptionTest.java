/*
 * Drives the feedback screen, reached through each article's delete dialog, with three choices.
 * Sending with no type picked shows the select-option toast. The first fixed type finishes at once
 * with option 9 in its result, and no proxy/feedback call follows within 300 ms. The text type
 * with nothing typed sends a fixed placeholder text. The report helper repeats the tap path for
 * each article, so each case starts from a fresh screen.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback screen: no type chosen sends nothing; a fixed type returns at once without proxy/feedback; the text type
 * with an empty text sends the placeholder text.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackOptionTest {

	@Test
	public void fixedTypeReturnsAtOnceAndEmptyTextSendsPlaceholder() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		DocFeedbackActivity report = report(Reader.tap(home, "全市地铁新线今日开通运营"));
		report.findViewById(R.id.btnSend).performClick();
		assertEquals(report.getString(R.string.select_feedback_option), ShadowToast.getTextOfLatestToast());
		((RadioButton) report.findViewById(R.id.radioButton1)).setChecked(true);
		report.findViewById(R.id.btnSend).performClick();
		assertTrue(report.isFinishing());
		// radioButton1 is returned as option 9, and 0 is only the default read when the extra is
		// missing.
		assertEquals(9, org.robolectric.Shadows.shadowOf(report).getResultIntent().getIntExtra("option", 0));
		AppDriver.settle(300, null);
		// Settling 300 ms gives any late feedback call time to appear before the test asserts
		// there is none.
		assertFalse(AppDriver.server.calls.contains("proxy/feedback"));

		report = report(Reader.tap(home, "国产新型芯片完成首轮量产测试"));
		((RadioButton) report.findViewById(R.id.radioButton7)).setChecked(true);
		report.findViewById(R.id.btnSend).performClick();
		DocFeedbackActivity sending = report;
		AppDriver.settleUntil(() -> sending.isFinishing() && Reader.sent("proxy/feedback") != null);
		// Nothing was typed, so the feedback sent is the placeholder sentence rather than an empty
		// string.
		assertEquals("这个家伙很懒，什么都没有留下", Reader.sent("proxy/feedback").getString("feedback"));
	}

	/**
	 * Delete button, then the fourth dislike option, then the feedback screen it starts; each step
	 * takes the next started screen through AppDriver.next.
	 */
	private static DocFeedbackActivity report(NewsActivity news) throws Exception {
		news.findViewById(R.id.button_delete).performClick();
		AppDriver.next().findViewById(R.id.dislike_option_4).performClick();
		return (DocFeedbackActivity) AppDriver.next();
	}
}
