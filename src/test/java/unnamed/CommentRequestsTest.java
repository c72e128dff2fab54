/*
 * Runs the comment requests for document n001 directly against the stub server. It fetches two
 * pages of comments two at a time, posts a comment, and sends two deletes. run dispatches any
 * BaseRequest and waits for its response, comments builds a page request from a last id, and
 * delete builds a delete task for one comment id.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wellatro.nanshen.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Comment pages follow last_comment_id, newest first, with the hot ones on the first page; only one's own comment is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CommentRequestsTest {

	@Test
	public void pagesFollowTheLastIdAndOnlyOwnCommentsAreDeleted() throws Exception {
		AppDriver.startServer();
		AppDriver.launch(false);

		// With no last id the first page comes back; its total counts all three comments, though
		// only two are returned.
		CommentsAPI first = comments(null);
		assertEquals(3, first.getTotal());
		assertEquals("地铁迷", ((Comment) first.getComments().get(0)).nickname);
		assertEquals(2, first.getHotComments().size());
		// The second page starts after the first page's last comment, so it holds the one left and
		// no hot list.
		CommentsAPI second = comments(((Comment) first.getComments().get(1)).commentId);
		assertEquals(1, second.getComments().size());
		assertEquals("城东通勤族", ((Comment) second.getComments().get(0)).nickname);
		assertNull(second.getHotComments());

		CommentRequest post = new CommentRequest(null);
		post.setDocAndContent("n001", "换乘很方便");
		run(post);
		assertTrue(post.getComment().mine);
		// Deleting another user's comment gets an unsuccessful response, while the comment posted
		// above is deleted.
		assertFalse(run(delete(((Comment) first.getComments().get(0)).commentId)).getResponse().isSuccess());
		assertTrue(run(delete(post.getComment().commentId)).getResponse().isSuccess());
		// After the post and its delete, the total is three again.
		assertEquals(3, comments(null).getTotal());
	}

	private static CommentsAPI comments(String lastId) {
		CommentsAPI api = new CommentsAPI(null);
		api.requestComments("n001", lastId, 2);
		return run(api);
	}

	private static CommentTask delete(String commentId) {
		CommentTask task = new CommentTask(null);
		task.setParams("n001", commentId);
		return task;
	}

	private static <T extends BaseRequest> T run(T request) {
		request.dispatch();
		// The response is set once the request finishes, so this wait covers both success and
		// failure.
		assertTrue(AppDriver.settleUntil(() -> request.getResponse() != null));
		return request;
	}
}
