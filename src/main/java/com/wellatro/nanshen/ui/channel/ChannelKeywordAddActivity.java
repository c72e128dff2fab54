/*
 * Lets the user choose keywords to add to one channel. The first KeywordSearchRequest, sent
 * without a word, fills keywordData with the offered recommended and other keywords.
 * filterKeywords filters those on the device at once and sends a worded search, and that search's
 * answer replaces the filtered list. The public fields are shared with the adapter, item listener,
 * text watcher and callback that onCreate builds around this activity. onDone sends the selected
 * keywords, and handleAddResult closes with RESULT_OK once the server accepts them.
 */
package com.wellatro.nanshen.ui.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.ChannelKeywordAdapter;
import unnamed.ChannelKeywordCallback;
import unnamed.ChannelKeywordItemClickListener;
import unnamed.ChannelKeywordTextWatcher;
import unnamed.Keyword;
import unnamed.KeywordAddRequest;
import unnamed.KeywordData;
import unnamed.KeywordSearchRequest;
import unnamed.RequestCallback;
import unnamed.Task2;

/**
 * 添加关键词: pick keywords from the offered ones or search for others, then add them to the
 * channel given by the "channelid" extra. RESULT_OK once they are added.
 */
public class ChannelKeywordAddActivity extends HipuBaseActivity {
	public Collection<Keyword> selectedKeywords = new ArrayList<Keyword>();
	/**
	 * Keyword rows of the current search. Null until the first search starts.
	 */
	public List searchResults = null;
	public BaseAdapter adapter = null;
	public View emptyView = null;
	/**
	 * Set by filterKeywords. handleSearchResult applies a worded answer only while this is true.
	 */
	public boolean searchMode = false;
	public boolean showRecommended = true;
	public KeywordData keywordData = null;
	private String channelId = null;
	private RequestCallback callback = new ChannelKeywordCallback(this);
	// only the latest search is shown; older answers are dropped
	private KeywordSearchRequest search = null;
	private EditText searchEdit = null;
	private View progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_keyword_add_layout);
		channelId = getIntent().getStringExtra("channelid");
		progressBar = findViewById(R.id.progressBar);
		emptyView = findViewById(R.id.emptyTip);
		adapter = new ChannelKeywordAdapter(this);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChannelKeywordItemClickListener(this));
		searchEdit = (EditText) findViewById(R.id.edtKeyword);
		searchEdit.addTextChangedListener(new ChannelKeywordTextWatcher(this));
		// This first request carries no word, so its answer lands in keywordData.
		send(newSearch());
	}

	private KeywordSearchRequest newSearch() {
		KeywordSearchRequest request = new KeywordSearchRequest(callback);
		request.setChannelId(channelId);
		return request;
	}

	private void send(Task2 request) {
		progressBar.setVisibility(View.VISIBLE);
		addViewRef(request);
		request.dispatch();
	}

	public void onBack(View v) {
		finish();
	}

	public void onShowRecommended(View v) {
		showList(true);
	}

	public void onShowOthers(View v) {
		showList(false);
	}

	// a tab ends the search (through the text watcher) and shows its part of the offered keywords
	private void showList(boolean recommended) {
		showRecommended = recommended;
		searchEdit.setText("");
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void onDone(View v) {
		// With nothing picked the screen closes without setResult, so the caller sees the default
		// RESULT_CANCELED.
		if (selectedKeywords.isEmpty()) {
			finish();
			return;
		}
		KeywordAddRequest request = new KeywordAddRequest(callback);
		request.setKeywords(channelId, selectedKeywords);
		send(request);
	}

	// offered keywords that hold the text show at once; the server's matches follow
	public static void filterKeywords(ChannelKeywordAddActivity a, CharSequence s) {
		// The text is trimmed first. An empty word matches every offered keyword, because
		// contains("") is always true.
		String word = s.toString().trim();
		a.searchMode = true;
		List<Keyword> results = new ArrayList<Keyword>();
		for (Keyword keyword : a.offered()) {
			// A case-sensitive substring match on the shown text. Keywords with no display text
			// are skipped.
			if (keyword.display != null && keyword.display.contains(word)) {
				results.add(keyword);
			}
		}
		a.searchResults = results;
		// The previous search is cancelled, and handleSearchResult also ignores any request other
		// than the latest one.
		if (a.search != null) {
			a.search.cancel();
		}
		// Every call sends a new request and shows the progress bar again.
		a.search = a.newSearch();
		a.search.setWord(word);
		a.send(a.search);
	}

	private List<Keyword> offered() {
		List<Keyword> all = new ArrayList<Keyword>();
		if (keywordData != null) {
			// Recommended keywords come first and the others after them. This combined list is
			// what handleSearchResult searches with indexOf.
			all.addAll(keywordData.recommended);
			all.addAll(keywordData.others);
		}
		return all;
	}

	public static void handleResponse(ChannelKeywordAddActivity a, Task2 task) {
		a.removeViewRef(task);
		// Hides the progress bar on every answer, stale searches included.
		a.progressBar.setVisibility(View.GONE);
	}

	public static void handleSearchResult(ChannelKeywordAddActivity a, KeywordSearchRequest request) {
		if (!request.getStatus().isSuccess() || !request.getResponse().isSuccess()) {
			return;
		}
		KeywordData data = request.getKeywordData();
		// A null word marks the initial load of the offered keywords.
		if (request.getWord() == null) {
			a.keywordData = data;
		} else if (request == a.search && a.searchMode) {
			// a keyword already offered keeps its row object, so its selection shows in both lists
			List<Keyword> offered = a.offered();
			List<Keyword> found = new ArrayList<Keyword>(data.recommended);
			found.addAll(data.others);
			List<Keyword> results = new ArrayList<Keyword>();
			for (Keyword keyword : found) {
				// Matching uses Keyword equality. Example: if a found keyword equals the offered
				// entry at index 3, that existing object is shown in its place.
				int i = offered.indexOf(keyword);
				keyword.selected = a.selectedKeywords.contains(keyword);
				results.add(i >= 0 ? offered.get(i) : keyword);
			}
			a.searchResults = results;
			// Cleared so that the next keystroke does not cancel a search that has already
			// answered.
			a.search = null;
		}
		a.adapter.notifyDataSetChanged();
		a.emptyView.setVisibility(a.adapter.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public static void handleAddResult(ChannelKeywordAddActivity a, KeywordAddRequest request) {
		if (request.getStatus().isSuccess() && request.getResponse().isSuccess()) {
			a.setResult(RESULT_OK);
			a.finish();
		} else {
			// Status code 4 gets the retry message and any other failure the generic one. The
			// screen stays open so the user can try again.
			Toast.makeText(a, request.getStatus().getCode() == 4 ? R.string.network_error_retry
					: R.string.operation_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
