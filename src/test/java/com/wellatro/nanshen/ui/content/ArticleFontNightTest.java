/*
 * Opens an article, picks the third size in FontOptionDialog, and checks the web view's default
 * font size and the stored font_size. It then turns on night mode and opens another article to
 * find the dark background and the same size. AppDriver.answer hands each finished dialog back to
 * the article.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsStore;

/** The font dialog's size shows the article again in that size; its night toggle is kept and shows articles dark. */
@RunWith(RobolectricTestRunner.class)
public class ArticleFontNightTest {

	@Test
	public void fontSizeAndNightModeApplyToTheArticle() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.launch(true);
		NewsActivity news = Reader.tap(home, "全市地铁新线今日开通运营");
		assertEquals(17, fontSize(news));
		FontOptionDialog dialog = more(news);
		// txtFont3 takes the size from 17 to 22 and stores 3 as font_size.
		dialog.findViewById(R.id.txtFont3).performClick();
		AppDriver.answer(news, dialog);
		assertEquals(22, fontSize(news));
		assertTrue(Reader.page(news).contains("新线全长二十八公里"));
		assertEquals(3, PrefsStore.getInt("font_size", 0));

		dialog = more(news);
		((ViewGroup) dialog.findViewById(R.id.nightModeToggle).getParent()).performClick();
		// The night row finishes the dialog on its own click, before its result is handed back.
		assertTrue(dialog.isFinishing());
		assertTrue(PrefsStore.getBoolean("nightMode", false));
		AppDriver.answer(news, dialog);
		news.finish();
		// A second article shows that both settings carry over to pages opened later.
		NewsActivity dark = Reader.tap(home, "国产新型芯片完成首轮量产测试");
		// #272a2f is the background the page's html carries in night mode.
		assertTrue(Reader.page(dark).contains("background:#272a2f"));
		assertEquals(22, fontSize(dark));
	}

	// the page's text size: the web view's default, as the page sets none
	private static int fontSize(NewsActivity news) {
		return NewsContentLayout.getWebView((NewsContentLayout) news.viewSwitcher.getCurrentView()).getSettings().getDefaultFontSize();
	}

	private static FontOptionDialog more(NewsActivity news) throws Exception {
		ViewGroup bar = (ViewGroup) news.findViewById(R.id.bottom_bar);
		// The dialog opens from the bottom bar's last child.
		bar.getChildAt(bar.getChildCount() - 1).performClick();
		return (FontOptionDialog) AppDriver.next();
	}
}
