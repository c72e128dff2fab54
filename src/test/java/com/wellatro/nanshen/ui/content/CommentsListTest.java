/*
 * Posts a comment through the test's own HTTP call, then opens the article's comments and checks
 * the hot section. It checks that a like lifts a count to 13, that another user's row hides its
 * delete button, and that deleting the user's own row removes it from the screen and from the
 * server. The api helper sends the app's session cookie, so its calls count as the app user's.
 */
package com.wellatro.nanshen.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.SessionManager;

/** The article's comments, hot and latest; a like raises the count; the user's own comment is deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CommentsListTest {

	@Test
	public void commentsShowALikeCountsAndOwnCommentIsDeleted() throws Exception {
		AppDriver.startServer();
		NewsActivity article = Screens.openFirstArticle();
		// the user's own comment, sent before the list opens
		assertEquals(0, api("interact/add-comment?docid=n001&comment=%E6%88%91%E7%9A%84%E8%AF%84%E8%AE%BA").getInt("code"));

		NewsCommentsListActivity comments = Screens.openComments(article);
		String screen = AppDriver.texts(comments.getWindow().getDecorView());
		assertTrue(screen.contains("热门评论"));
		// the oldest comment, hot, is also the last of the latest ones
		assertEquals(2, screen.split("终于通车了，上班能省半小时。", -1).length - 1);

		View row = Screens.commentRow(comments, "希望晚班车能再延长一点。");
		row.findViewById(R.id.like).performClick();
		// The count is read right after the click, without waiting for the server's like call.
		assertEquals("13", ((TextView) row.findViewById(R.id.likeCount)).getText().toString());
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/like-comment")));

		View mine = Screens.commentRow(comments, "我的评论");
		// The liked row belongs to another user and keeps its delete button GONE; only the user's
		// own row is clicked.
		assertEquals(View.GONE, row.findViewById(R.id.btnDelete).getVisibility());
		mine.findViewById(R.id.btnDelete).performClick();
		assertTrue(AppDriver.settleUntil(() -> Screens.commentRow(comments, "我的评论") == null));
		assertTrue(AppDriver.settleUntil(() -> AppDriver.server.calls.contains("interact/delete-comment")));
		String left = api("contents/comments?docid=n001&count=30").toString();
		assertFalse(left.contains("我的评论"));
		// The server's list confirms both changes: the user's own comment is gone and the like is
		// stored as 13.
		assertTrue(left.contains("\"like\":13"));
	}

	/** A call to the stand-in with the app's session. */
	static JSONObject api(String pathAndQuery) throws Exception {
		// The path and query are appended to the base URL as given, so callers must percent-encode
		// any text themselves, as the add-comment call does.
		HttpURLConnection http = (HttpURLConnection) new URL("http://api.server.example/Website/" + pathAndQuery).openConnection();
		http.setRequestProperty("Cookie", SessionManager.getInstance().getCookie());
		// The whole body is read and decoded as UTF-8 before parsing, and a body that is not a
		// JSON object makes the constructor throw.
		return new JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
	}
}
