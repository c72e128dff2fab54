package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrefsStore;

/** A web link with ?docid= opens the article screen on that article; an unknown docid shows the load error. */
@RunWith(RobolectricTestRunner.class)
public class WebLinkTest {

	@Test
	public void linkOpensItsArticleAndUnknownDocShowsError() throws Exception {
		// The server has to be running before launch so the launch's requests get answers.
		AppDriver.startServer();
		AppDriver.launch(true);
		NewsActivity news = open("nanshen://news/?docid=n003");
		// The result of this wait is not checked, so if the article never arrives the assertion
		// that follows is what fails.
		AppDriver.settleUntil(() -> Reader.page(news).contains("主队三比一逆转取胜"));
		assertTrue(Reader.page(news).contains("下半场主队连入三球完成逆转"));
		assertEquals("n003", Reader.sent("contents/content").getString("docid"));
		assertTrue(PrefsStore.getBoolean("Network_Connection_Warning", false));

		// a second link reaches the article screen that is open and shows its own article
		ActivityController<NewsActivity> open = Robolectric.buildActivity(NewsActivity.class, news.getIntent()).setup();
		// The copied intent keeps the first link's action and category and only replaces the data,
		// so newIntent reaches the existing activity the way a second tap on a link would.
		open.newIntent(new Intent(news.getIntent()).setData(Uri.parse("nanshen://news/?docid=n002")));
		assertTrue(AppDriver.settleUntil(() -> Reader.page(open.get()).contains("测试显示新芯片在同等性能下功耗下降三成")));

		NewsActivity unknown = open("nanshen://news/?docid=n999");
		AppDriver.settleUntil(() -> Reader.page(unknown).contains(unknown.getString(R.string.news_load_failed)));
		assertTrue(Reader.page(unknown).contains(unknown.getString(R.string.news_load_failed)));
	}

	private static NewsActivity open(String link) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// With flags 0 this returns the manifest's best match for a browsable VIEW intent. If
		// nothing matched, target is null and the next line fails the test.
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
		assertEquals(NewsActivity.class.getName(), target.activityInfo.name);
		return Robolectric.buildActivity(NewsActivity.class, view).setup().get();
	}
}
