/*
 * Edits the user's channel list in a DragSortListView. The UserChannelAdapter, given this
 * activity, serves as the drop and remove listener. The public channels, orderChanged and
 * removedChannels fields hold the edits that submit sends. Leaving by either back path calls
 * submit, which dispatches an unsubscribe request and a reorder request as needed and counts them
 * in pending. Replies enter through the static finish methods, which update the user's
 * ChannelManager on success and call onTaskDone; the screen closes when the last reply is in.
 */
package com.wellatro.nanshen.ui.sidebar;

import android.os.Bundle;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.CategoryUnsubscribeTask;
import unnamed.Channel;
import unnamed.ChannelDragController;
import unnamed.ChannelEditEvent;
import unnamed.ChannelEditEventListener;
import unnamed.ChannelManager;
import unnamed.RequestCallback;
import unnamed.SessionManager;
import unnamed.Task2;
import unnamed.UserChannelAdapter;

/**
 * 编辑我的频道: drag to reorder, tap the remove button to unsubscribe. The changes go to the
 * server when the user leaves the screen.
 */
public class UserChannelEditActivity extends HipuBaseActivity {
	/**
	 * Null until it is filled; the reorder request is sent only when it is non-null and
	 * orderChanged is set.
	 */
	public LinkedList<Channel> channels = null;
	public boolean orderChanged = false;
	public List<Channel> removedChannels = new ArrayList<Channel>();
	private RequestCallback listener = new ChannelEditEventListener(this);
	/**
	 * Number of requests still out. A nonzero count blocks a repeat submit, and getting back to
	 * zero closes the screen.
	 */
	private int pending = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(nightMode ? R.layout.user_channel_edit_layout_night
				: R.layout.user_channel_edit_layout);
		DragSortListView listView = (DragSortListView) findViewById(R.id.listview);
		UserChannelAdapter adapter = new UserChannelAdapter(this, this);
		ChannelDragController controller = new ChannelDragController(this, listView, adapter);
		// a tap on a row's remove control drops it
		controller.setClickRemoveId(R.id.click_remove);
		controller.setRemoveEnabled(true);
		listView.setFloatViewManager(controller);
		listView.setOnTouchListener(controller);
		listView.setDragEnabled(true);
		listView.setDropListener(adapter);
		listView.setRemoveListener(adapter);
		listView.setAdapter(adapter);
	}

	public void onBack(View v) {
		submit();
	}

	@Override
	public void onBackPressed() {
		submit();
	}

	// sends the removals and the new order; the screen closes once both are answered
	private void submit() {
		// A second back press while requests are running is ignored.
		if (pending > 0) {
			return;
		}
		if (!removedChannels.isEmpty()) {
			StringBuilder ids = new StringBuilder();
			for (Channel ch : removedChannels) {
				// Ids are joined with commas and no trailing comma; removed channels with ids 3
				// and 7 give "3,7".
				ids.append(ids.length() > 0 ? "," : "").append(ch.channelId);
			}
			CategoryUnsubscribeTask task = new CategoryUnsubscribeTask(listener);
			task.setChannelId(ids.toString());
			send(task);
		}
		if (orderChanged && channels != null) {
			ChannelEditEvent event = new ChannelEditEvent(listener);
			event.setChannels(channels);
			send(event);
		}
		// With no edits, nothing is sent and the screen closes at once.
		if (pending == 0) {
			close();
		}
	}

	private void send(Task2 task) {
		// The count goes up before dispatch, so every reply is matched by the decrement in
		// onTaskDone.
		pending++;
		addViewRef(task);
		task.dispatch();
	}

	private void onTaskDone(Task2 task) {
		removeViewRef(task);
		// The screen closes after the last reply whatever each result was; <= 0 also closes if the
		// count falls below zero.
		if (--pending <= 0) {
			close();
		}
	}

	private void close() {
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	public static boolean isNightMode(UserChannelEditActivity a) {
		return a.nightMode;
	}

	public static void onUnsubscribeFinished(UserChannelEditActivity a, CategoryUnsubscribeTask task) {
		ChannelManager data = SessionManager.getInstance().getCurrentUserData();
		String[] ids = task.getChannelIds();
		// The ids are removed from local data only when both the transport and the server report
		// success. On failure, local data is left as it was, but the task still counts as done.
		if (task.getStatus().isSuccess() && task.getResponse().isSuccess() && ids != null && data != null) {
			for (String id : ids) {
				data.removeChannel(id);
			}
			SessionManager.getInstance().isLoaded = true;
		}
		a.onTaskDone(task);
	}

	public static void onChannelEditFinished(UserChannelEditActivity a, ChannelEditEvent event) {
		ChannelManager data = SessionManager.getInstance().getCurrentUserData();
		if (event.getStatus().isSuccess() && event.getResponse().isSuccess() && data != null) {
			// The local list receives a copy, so later changes to channels here do not alter it.
			data.setChannelList(new LinkedList<Channel>(a.channels));
			SessionManager.getInstance().isLoaded = true;
		}
		a.onTaskDone(event);
	}
}
