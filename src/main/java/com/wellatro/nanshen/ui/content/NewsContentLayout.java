/*
 * Renders one news document. setWebAndListView must be called first: it moves the web view into
 * the list as a non-selectable header and attaches RelatedAdapter. setNewsData then merges the
 * item's fields into one JSON object and injects it into the HTML template as a script variable.
 * It also reads the related_docs, bottom_channels and bottom_comments arrays into the three lists
 * whose sizes the counters hold. pageFinished and contentReady track whether a page is loaded and
 * whether it carries real content. setPageFinished(true) posts LoadArticleJsRunnable and, when a
 * reading position was kept, ScrollRunnable. openChannel and openLink start the channel list,
 * gallery or web screens.
 */
package com.wellatro.nanshen.ui.content;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.lists.ContentListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionReporter;
import unnamed.ChannelInfo;
import unnamed.Comment;
import unnamed.JsAlertClient;
import unnamed.LoadArticleJsRunnable;
import unnamed.NewsItem;
import unnamed.NewsWebViewClient;
import unnamed.RelatedAdapter;
import unnamed.ScrollRunnable;

/**
 * One article page: the web view shows the article and sits as the header of a list holding the
 * related news, channels and comments that came with the document.
 */
public class NewsContentLayout extends FrameLayout {
	public static final String TAG = "NewsContentLayout";

	// sizes 0..3 of the font dialog, in css pixels
	private static final int[] FONT_PX = {15, 17, 19, 22};

	public NewsActivity activity;
	/**
	 * Reset to the current time on every setNewsData.
	 */
	public long lastClickTime = 0;
	/**
	 * Saved reading position in pixels. It is 0 for a page shown fresh.
	 */
	public int scrollY = 0;
	public boolean nightMode = false;
	public RelatedAdapter relatedAdapter;
	public List<NewsItem> newsList = new ArrayList<NewsItem>();
	public List<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
	public List<Comment> commentList = new ArrayList<Comment>();
	/**
	 * The four counters mirror the list sizes, and totalCount is their sum. readRelated sets all
	 * of them together.
	 */
	public int newsCount = 0;
	public int channelCount = 0;
	public int commentCount = 0;
	public int totalCount = 0;

	private WebView webView;
	private ListView listView;
	/**
	 * False from the start of every load until setPageFinished(true).
	 */
	private boolean pageFinished = false;
	/**
	 * True only when the item had non-empty content.
	 */
	private boolean contentReady = false;
	private String channelId;
	private NewsItem news;

	public NewsContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setWebAndListView(WebView web, ListView list) {
		webView = web;
		listView = list;
		// JavaScript is needed because the article data reaches the page as a script variable.
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new NewsWebViewClient(this));
		web.setWebChromeClient(new JsAlertClient(this));
		// the article scrolls together with the related rows below it
		((ViewGroup) web.getParent()).removeView(web);
		list.addHeaderView(web, null, false);
		relatedAdapter = new RelatedAdapter(this);
		list.setAdapter(relatedAdapter);
	}

	/**
	 * Shows the item. update is true when the item's content has just arrived for the page on
	 * screen, so the reading position is kept.
	 */
	public void setNewsData(String htmlTemplate, NewsItem item, String channelId, String keywords,
			NewsActivity act, boolean update, boolean refineView) {
		activity = act;
		news = item;
		this.channelId = channelId;
		nightMode = HipuApplication.getInstance().nightMode;
		lastClickTime = System.currentTimeMillis();
		// update keeps the current scroll. Otherwise it is 0, and setPageFinished then posts no
		// ScrollRunnable.
		scrollY = update ? webView.getScrollY() : 0;
		contentReady = !TextUtils.isEmpty(item.content);

		JSONObject doc = null;
		if (contentReady) {
			try {
				// Content may be a JSON object that carries its own fields and the related arrays.
				// If parsing fails, the content is treated as plain text.
				doc = new JSONObject(item.content);
			} catch (JSONException e) {
				// plain text content
			}
		}
		// Plain or empty content is wrapped in a new object. Because put skips null, a null
		// content adds no key.
		if (doc == null) {
			doc = new JSONObject();
			put(doc, "content", item.content);
		}
		// put keeps keys already in the JSON. Example: if the content JSON has a "title",
		// item.title is ignored.
		put(doc, "title", item.title);
		put(doc, "source", item.source);
		put(doc, "date", item.date);
		if (!TextUtils.isEmpty(item.extraText)) {
			try {
				// Example: extraText "A" and content "B" give "A<br/>B". optString gives "" when
				// there is no content.
				doc.put("content", item.extraText + "<br/>" + doc.optString("content"));
			} catch (JSONException e) {
			}
		}

		// With refineView the related lists are emptied instead of read.
		readRelated(refineView ? null : doc);

		// the page sets no font size of its own, so the font dialog's size is the web view's default
		int size = HipuApplication.getInstance().fontSize;
		// The size is clamped to the table. Example: size 5 gives index 3 (22) and size -1 gives
		// index 0 (15).
		webView.getSettings().setDefaultFontSize(FONT_PX[Math.max(0, Math.min(size, FONT_PX.length - 1))]);
		String page = htmlTemplate;
		// "</" is escaped so the article text cannot close the script early
		String data = "<script>var article=" + doc.toString().replace("</", "<\\/") + ";</script>";
		// lastIndexOf puts the script just before the final closing body tag. A template without
		// one gets the script appended at the end.
		int end = page.lastIndexOf("</body>");
		page = end < 0 ? page + data : page.substring(0, end) + data + page.substring(end);
		pageFinished = false;
		webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
	}

	private static void put(JSONObject json, String key, String value) {
		// Skips null values and keys already present, so earlier values always win.
		if (value == null || json.has(key))
			return;
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
	}

	private void readRelated(JSONObject doc) {
		newsList.clear();
		channelList.clear();
		commentList.clear();
		if (doc != null) {
			JSONArray arr = doc.optJSONArray("related_docs");
			// A missing array skips its loop. Entries the parsers return null for are dropped.
			for (int i = 0; arr != null && i < arr.length(); i++) {
				NewsItem n = NewsItem.parse(arr.optJSONObject(i));
				if (n != null)
					newsList.add(n);
			}
			arr = doc.optJSONArray("bottom_channels");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				ChannelInfo c = ChannelInfo.fromJson(arr.optJSONObject(i));
				if (c != null)
					channelList.add(c);
			}
			arr = doc.optJSONArray("bottom_comments");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				Comment c = Comment.fromJson(arr.optJSONObject(i));
				if (c != null)
					commentList.add(c);
			}
		}
		newsCount = newsList.size();
		channelCount = channelList.size();
		commentCount = commentList.size();
		totalCount = newsCount + channelCount + commentCount;
		// Notifies even when doc is null, so that the related rows empty out.
		relatedAdapter.notifyDataSetChanged();
	}

	public void showLoadError(NewsActivity act) {
		// The error page carries no article, so no scroll position is restored for it.
		contentReady = false;
		pageFinished = false;
		String html = "<html><body style=\"text-align:center;padding-top:40%;color:#888\">"
				+ act.getString(R.string.news_load_failed) + "</body></html>";
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	// Keeps where the reader stopped, for a later reload of the same page.
	public void finishReading() {
		scrollY = webView.getScrollY();
		webView.stopLoading();
	}

	public void reset() {
		pageFinished = false;
		contentReady = false;
		// Blank page and empty related lists, ready for the next item.
		webView.loadUrl("about:blank");
		readRelated(null);
	}

	public void openChannel(String id, String name) {
		Intent intent = new Intent(activity, ContentListActivity.class);
		intent.putExtra("channelid", id);
		intent.putExtra("channelname", name);
		intent.putExtra("source_type", 0);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.stay);
		ActionReporter.logClickChannel(activity, id, channelId, null, "newsContentView");
	}

	// Opens the gallery on a tapped article image, or a page on a tapped link.
	public void openLink(String url) {
		Uri uri = Uri.parse(url);
		Intent intent;
		// A link with scheme nanshen and host image opens the gallery with its src and index query
		// values. Everything else opens the in-app web page.
		if ("nanshen".equals(uri.getScheme()) && "image".equals(uri.getHost())) {
			intent = new Intent(activity, SlideViewActivity.class);
			intent.putExtra("url", uri.getQueryParameter("src"));
			try {
				// A missing or non-numeric index makes parseInt throw, and the gallery then starts
				// with no index extra.
				intent.putExtra("index", Integer.parseInt(uri.getQueryParameter("index")));
			} catch (NumberFormatException e) {
			}
			intent.putExtra("news", news);
		} else {
			intent = new Intent(activity, HipuWebViewActivity.class);
			intent.putExtra("url", url);
		}
		activity.startActivity(intent);
	}

	public static WebView getWebView(NewsContentLayout l) {
		return l.webView;
	}

	public static ListView getListView(NewsContentLayout l) {
		return l.listView;
	}

	// Taps on related rows wait until the page is shown.
	public static boolean isBusy(NewsContentLayout l) {
		return !l.pageFinished;
	}

	public static boolean isContentReady(NewsContentLayout l) {
		return l.contentReady;
	}

	public static void setPageFinished(NewsContentLayout l, boolean finished) {
		l.pageFinished = finished;
		if (finished) {
			// The scroll is restored 300 ms later, and only for real content with a saved position
			// above 0.
			l.webView.post(new LoadArticleJsRunnable(l));
			if (l.contentReady && l.scrollY > 0)
				l.webView.postDelayed(new ScrollRunnable(l), 300);
		}
	}
}
