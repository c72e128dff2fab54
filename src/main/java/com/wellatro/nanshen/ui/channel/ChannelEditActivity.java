/*
 * Lets the user edit one channel's keywords. It loads the channel, draws the subscribed and the
 * available keywords as rows, and keeps each tapped row as a pending addition or removal until the
 * screen is left. Every request goes through send, which shows the progress bar and registers the
 * task with addViewRef. Answers come back through ChannelEditCallback: handleResponse releases the
 * task and settles the pending edits, and renderChannels redraws both lists from channelData. The
 * changed flag collects every successful server change across loads, resets, unsubscribes and
 * keyword edits, and it picks the result code when the screen finally closes.
 */
package com.wellatro.nanshen.ui.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.BaseRequest;
import unnamed.CategoryUnsubscribeTask;
import unnamed.Channel;
import unnamed.ChannelData;
import unnamed.ChannelEditCallback;
import unnamed.ChannelLoadRequest;
import unnamed.ChannelManager;
import unnamed.ChannelResetRequest;
import unnamed.Keyword;
import unnamed.KeywordAddRequest;
import unnamed.RequestCallback;
import unnamed.SessionManager;
import unnamed.Task2;

/**
 * 频道关键词: tap a keyword to take it out of the channel or to add it. The edits are sent when
 * the user leaves; reset and unsubscribe act at once. RESULT_OK tells the caller to reload.
 */
public class ChannelEditActivity extends HipuBaseActivity implements View.OnClickListener {
	public View progressBar = null;
	public ChannelData channelData = null;
	// keywords picked from the available ones and those taken out of the subscribed ones
	public List<Keyword> selectedChannels = new ArrayList<Keyword>();
	public List<Keyword> removedChannels = new ArrayList<Keyword>();
	// the user's channels without this one, kept once the unsubscribe succeeds
	public LinkedList<Channel> channelList = null;
	private String channelId = null;
	/**
	 * Set once anything changed on the server. On leaving it picks RESULT_OK over RESULT_CANCELED.
	 */
	private boolean changed = false;
	/**
	 * True while the keyword edit request is out. Further back presses are ignored then, so the
	 * edits are sent only once.
	 */
	private boolean saving = false;
	private RequestCallback callback = new ChannelEditCallback(this);
	private LinearLayout subscribedView = null;
	private LinearLayout availableView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_edit_layout);
		channelId = getIntent().getStringExtra("channelid");
		progressBar = findViewById(R.id.progressBar);
		subscribedView = (LinearLayout) findViewById(R.id.subscribed_container);
		availableView = (LinearLayout) findViewById(R.id.available_container);
		loadChannel();
	}

	private void loadChannel() {
		ChannelLoadRequest request = new ChannelLoadRequest(callback);
		request.setChannelId(channelId);
		send(request);
	}

	private void send(Task2 request) {
		progressBar.setVisibility(View.VISIBLE);
		addViewRef(request);
		request.dispatch();
	}

	public void onBack(View v) {
		onBackPressed();
	}

	public void onAddKeywords(View v) {
		Intent intent = new Intent(this, ChannelKeywordAddActivity.class);
		intent.putExtra("channelid", channelId);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one onAddKeywords uses. The reload shows the newly added keywords,
		// and changed makes the caller reload even when nothing else is edited here.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			changed = true;
			loadChannel();
		}
	}

	public void onReset(View v) {
		ChannelResetRequest request = new ChannelResetRequest(callback);
		request.setChannelId(channelId);
		send(request);
	}

	public void onUnbook(View v) {
		// Built before the request is sent. When there is no current user data it stays an empty
		// list.
		channelList = new LinkedList<Channel>();
		ChannelManager data = SessionManager.getInstance().getCurrentUserData();
		if (data != null) {
			channelList.addAll(data.getChannels());
			// Takes out the entry equal to this channel's lookup result. If nothing matches, the
			// list is left as it was.
			channelList.remove(data.findById(channelId));
		}
		CategoryUnsubscribeTask task = new CategoryUnsubscribeTask(callback);
		task.setChannelId(channelId);
		send(task);
	}

	// pending edits go out first; the screen closes once they are answered
	@Override
	public void onBackPressed() {
		if (saving) {
			return;
		}
		// With no pending edits the screen closes at once and reports only the earlier changes.
		if (selectedChannels.isEmpty() && removedChannels.isEmpty()) {
			setResult(changed ? RESULT_OK : RESULT_CANCELED);
			finish();
			return;
		}
		// Additions get opt 1 and removals opt -1, and both go in one request. Example: picking A
		// and taking out B sends [A with opt 1, B with opt -1].
		List<Keyword> edits = new ArrayList<Keyword>();
		for (Keyword keyword : selectedChannels) {
			keyword.opt = 1;
			edits.add(keyword);
		}
		for (Keyword keyword : removedChannels) {
			keyword.opt = -1;
			edits.add(keyword);
		}
		KeywordAddRequest request = new KeywordAddRequest(callback);
		request.setKeywords(channelId, edits);
		// Set before sending so that a second back press returns early. handleResponse clears the
		// flag and the pending lists, then calls onBackPressed again, which now finds nothing
		// pending and finishes.
		saving = true;
		send(request);
	}

	@Override
	public void onClick(View row) {
		Keyword keyword = (Keyword) row.getTag();
		// The list a tap toggles depends on whether the keyword is already subscribed. A second
		// tap on the same row takes it out of that list again, which restores the row's first
		// state.
		List<Keyword> edits = channelData.subscribed.contains(keyword) ? removedChannels : selectedChannels;
		if (!edits.remove(keyword)) {
			edits.add(keyword);
		}
		showState(row);
	}

	// a keyword shows as added when it is in the channel once the pending edits are applied
	private void showState(View row) {
		Keyword keyword = (Keyword) row.getTag();
		// Example: a subscribed keyword that is not in removedChannels shows explore_added. After
		// one tap it enters removedChannels and shows explore_add.
		boolean added = channelData.subscribed.contains(keyword) ? !removedChannels.contains(keyword)
				: selectedChannels.contains(keyword);
		((ImageView) row.findViewById(R.id.flagIcon)).setImageResource(added ? R.drawable.explore_added
				: R.drawable.explore_add);
	}

	private void addRows(LinearLayout container, List<Keyword> keywords) {
		// Old rows are dropped first so that a reload does not duplicate them.
		container.removeAllViews();
		for (Keyword keyword : keywords) {
			View row = getLayoutInflater().inflate(R.layout.channel_keyword_add_item, container, false);
			((TextView) row.findViewById(R.id.txtTitle)).setText(keyword.display);
			row.setTag(keyword);
			row.setOnClickListener(this);
			showState(row);
			container.addView(row);
		}
	}

	public static void renderChannels(ChannelEditActivity a) {
		a.addRows(a.subscribedView, a.channelData.subscribed);
		a.addRows(a.availableView, a.channelData.available);
	}

	// runs before ChannelEditCallback's own handling of each answer
	public static void handleResponse(ChannelEditActivity a, Task2 task) {
		a.removeViewRef(task);
		// Success needs both the transport status and the server response. The cast assumes every
		// task passed here is a BaseRequest.
		boolean ok = task.getStatus().isSuccess() && ((BaseRequest) task).getResponse().isSuccess();
		if (task instanceof KeywordAddRequest) {
			a.saving = false;
			// Cleared even on failure, so the following onBackPressed closes the screen instead of
			// sending again. Failed edits are dropped after the toast.
			a.selectedChannels.clear();
			a.removedChannels.clear();
			a.changed |= ok;
			if (!ok) {
				Toast.makeText(a, R.string.operation_fail, Toast.LENGTH_SHORT).show();
			}
			a.onBackPressed();
		} else if (ok && !(task instanceof ChannelLoadRequest)) {
			// after a reset or an unsubscribe the pending edits no longer apply
			a.changed = true;
			a.selectedChannels.clear();
			a.removedChannels.clear();
		}
	}
}
