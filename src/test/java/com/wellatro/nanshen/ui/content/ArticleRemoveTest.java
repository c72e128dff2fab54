/*
 * Opens an article from the home list, picks the second dislike option and checks the
 * interact/dislike-news parameters and that the article screen finishes. It then checks the home
 * list after the home screen is paused and resumed. The dialog's result reaches the article only
 * through AppDriver.answer, so the dislike call is awaited after that hand-over.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

/** The delete button's reason sends interact/dislike-news, the article closes and leaves the home list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRemoveTest {

	@Test
	public void chosenReasonRemovesTheArticle() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		NewsActivity news = Reader.tap(home, "国产新型芯片完成首轮量产测试");
		news.findViewById(R.id.button_delete).performClick();
		DislikeOptionDialog dialog = (DislikeOptionDialog) AppDriver.next();
		dialog.findViewById(R.id.dislike_option_2).performClick();
		assertTrue(dialog.isFinishing());
		// Hands the dialog's result to the article screen, and the dislike call is awaited only
		// after this.
		AppDriver.answer(news, dialog);
		AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/dislike-news"));
		JSONObject sent = Reader.sent("interact/dislike-news");
		assertEquals("n002", sent.getString("docid"));
		// The second option arrives as reason 7, with n002 as the docid of the tapped article.
		assertEquals("7", sent.getString("reason"));
		assertTrue(news.isFinishing());

		// The pause and resume give the home screen a fresh resume pass, after which the list is
		// expected to drop the removed title and keep the other one.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(home);
		AppDriver.settleUntil(() -> !AppDriver.texts(home.getWindow().getDecorView()).contains("国产新型芯片完成首轮量产测试"));
		String list = AppDriver.texts(home.getWindow().getDecorView());
		assertTrue(list.contains("全市地铁新线今日开通运营"));
		assertFalse(list.contains("国产新型芯片完成首轮量产测试"));
	}
}
