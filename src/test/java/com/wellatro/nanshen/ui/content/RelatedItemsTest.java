/*
 * Works on the list below an article, whose adapter holds related news first, then channels, then
 * comments, with newsCount and channelCount as the offsets. After the page is reported finished,
 * the test likes the first comment through its row and opens the first channel's list and the
 * first related article. It checks the like call, the channel intent and the source type of the
 * new article screen.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.lists.ContentListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Comment;

/** Below the article, a comment's like goes to interact/like-comment, a channel name opens its list, a related title its article. */
@RunWith(RobolectricTestRunner.class)
public class RelatedItemsTest {

	@Test
	public void relatedRowsOpenAndLike() throws Exception {
		AppDriver.startServer();
		NewsActivity news = Reader.open("全市地铁新线今日开通运营");
		NewsContentLayout layout = (NewsContentLayout) news.viewSwitcher.getCurrentView();
		// the page has loaded: the web engine reports it so
		WebView web = NewsContentLayout.getWebView(layout);
		// onPageFinished is called by hand so the layout acts as if the page finished loading, and
		// the settle lets whatever that starts run.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		AppDriver.settle(300, null);

		// newsCount plus channelCount is the first comment's position; with 2 news rows and 1
		// channel, for example, it would be position 3.
		View comment = row(layout, layout.newsCount + layout.channelCount);
		// The like view's tag holds the Comment shown in the row, and its likeCount is read before
		// and after the click.
		Comment shown = (Comment) comment.findViewById(R.id.like).getTag();
		int likes = shown.likeCount;
		comment.findViewById(R.id.like).performClick();
		AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/like-comment"));
		assertEquals(shown.commentId, Reader.sent("interact/like-comment").getString("comment_id"));
		// The same Comment object must carry the raised count, one above the value read before the
		// click.
		assertEquals(likes + 1, shown.likeCount);

		// Position newsCount is the first channel row, after all the related news rows.
		row(layout, layout.newsCount).findViewById(R.id.channelName).performClick();
		Intent channel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ContentListActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("101", channel.getStringExtra("channelid"));

		row(layout, 0).findViewById(R.id.newsTitle).performClick();
		NewsActivity related = (NewsActivity) AppDriver.next();
		AppDriver.settleUntil(() -> Reader.page(related).contains("多地发布预警"));
		// The related article is started with source_type 6 in its intent; 0 is only the default
		// for a missing extra.
		assertEquals(6, related.getIntent().getIntExtra("source_type", 0));
		assertTrue(Reader.page(related).contains("多地发布预警"));
	}

	/**
	 * Rows are built fresh from the adapter, with no view to reuse and the layout's list as
	 * parent, so they need not be on screen for their clicks to work.
	 */
	private static View row(NewsContentLayout layout, int position) {
		return layout.relatedAdapter.getView(position, null, NewsContentLayout.getListView(layout));
	}
}
