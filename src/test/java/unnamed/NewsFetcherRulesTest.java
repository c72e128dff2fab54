/*
 * Runs ChannelContentLoader against a local HttpServer set as the HTTP proxy; each step sets the
 * news-list reply through reply. A loader starts with a given list and records each answer as
 * [start, success, message]. fetch sets the reply, runs one call and takes the first answer, and
 * ids lists the loader's doc ids. The tests check where paging stops, how a first page replaces
 * the list, and that error answers leave it alone.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.wellatro.nanshen.AppDriver;
import com.wellatro.nanshen.R;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news list's rules: where paging ends, a first page replaces the list, an error answer keeps it. */
@RunWith(RobolectricTestRunner.class)
public class NewsFetcherRulesTest {

	// The next reply of channel/news-list-for-channel: status and body
	static volatile Object[] reply;

	@BeforeClass
	public static void server() throws Exception {
		// Port 0 lets the system pick a free port; the proxy properties below send the app's HTTP
		// requests to this server whatever host they name.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", ex -> {
			// Only the news-list path gets the set reply; anything else is answered 404 with an
			// empty object.
			Object[] r = ex.getRequestURI().getPath().endsWith("news-list-for-channel") ? reply : new Object[] {404, "{}"};
			// Content length is counted in UTF-8 bytes, not characters.
			byte[] body = ((String) r[1]).getBytes("UTF-8");
			ex.sendResponseHeaders((Integer) r[0], body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
	}

	private static String page(String... docIds) {
		StringBuilder items = new StringBuilder();
		for (String id : docIds) {
			// Each doc id serves as its title as well: page("a", "b") gives a result of two items,
			// a and b, with fresh_count 2.
			items.append(items.length() > 0 ? "," : "").append("{\"docid\":\"").append(id).append("\",\"title\":\"").append(id).append("\"}");
		}
		return "{\"status\":\"success\",\"code\":0,\"fresh_count\":" + docIds.length + ",\"result\":[" + items + "]}";
	}

	// The fetcher's answers: [start, success, message] each
	private final List<int[]> answers = Collections.synchronizedList(new ArrayList<>());

	// A loader with a list already, so it fetches nothing by itself
	private ChannelContentLoader loader(String... docIds) {
		ChannelContentLoader loader = new ChannelContentLoader("101");
		LinkedList list = new LinkedList();
		for (String id : docIds) {
			NewsItem item = new NewsItem();
			item.docId = id;
			list.add(item);
		}
		// The answers are cleared after setListenerAndList, so only answers to the test's own
		// calls are seen.
		loader.setListenerAndList((start, success, message) -> answers.add(new int[] {start, success ? 1 : 0, message}), list);
		answers.clear();
		return loader;
	}

	// Sends the fetch with this reply waiting and returns the fetcher's answer
	private int[] fetch(Runnable fetch, int status, String body) {
		// reply is volatile because the server thread reads it; answers is synchronized for the
		// same reason.
		reply = new Object[] {status, body};
		fetch.run();
		assertTrue(AppDriver.settleUntil(() -> !answers.isEmpty()));
		return answers.remove(0);
	}

	private static String ids(NewsFetcher fetcher) {
		StringBuilder ids = new StringBuilder();
		for (Object item : fetcher.getNewsList()) {
			ids.append(((NewsItem) item).docId).append(' ');
		}
		return ids.toString().trim();
	}

	@Test
	public void pagingEndsOnAnEmptyOrRepeatedPageButNotOnAnEmptyFirstPage() {
		ChannelContentLoader loader = loader("z");
		// An empty first page still counts as success and does not end paging.
		assertEquals(1, fetch(() -> loader.refresh(2), 200, page())[1]);
		assertFalse(loader.hasNoMore());

		fetch(() -> loader.refresh(2), 200, page("a", "b"));
		// b is already held, so only c is added.
		fetch(loader::fetchNextPage, 200, page("b", "c"));
		assertEquals("a b c", ids(loader));
		assertFalse(loader.hasNoMore());
		// a page of items the list already has ends paging, as an empty one does
		fetch(loader::fetchNextPage, 200, page("c"));
		assertEquals("a b c", ids(loader));
		assertTrue(loader.hasNoMore());
		// Once paging has ended, fetchNextPage returns false.
		assertFalse(loader.fetchNextPage());
		fetch(() -> loader.refresh(2), 200, page("a", "b"));
		// After a fresh first page, an empty next page ends paging too.
		fetch(loader::fetchNextPage, 200, page());
		assertTrue(loader.hasNoMore());
	}

	@Test
	public void firstPageReplacesTheListWithoutRemovedNews() {
		ChannelContentLoader loader = loader("a", "b", "x");
		SessionManager.getInstance().addDeletedDoc("d");
		// Only a and c remain: d is dropped as a deleted doc, and the old b and x go because a
		// first page replaces the list.
		assertEquals(1, fetch(() -> loader.refresh(30), 200, page("a", "d", "c"))[1]);
		assertEquals("a c", ids(loader));
	}

	@Test
	public void errorAnswersKeepTheList() {
		ChannelContentLoader loader = loader("a", "b");
		int[] failed = fetch(() -> loader.refresh(30), 200, "{\"status\":\"failed\",\"code\":1,\"reason\":\"no such channel\"}");
		assertEquals(0, failed[1]);
		assertEquals("a b", ids(loader));
		// A 500 reply reports failure with communication_error as the message.
		failed = fetch(() -> loader.refresh(30), 500, "down");
		assertEquals(0, failed[1]);
		assertEquals(R.string.communication_error, failed[2]);
		assertEquals("a b", ids(loader));
	}
}
