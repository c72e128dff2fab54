/*
 * Lets a new user pick channels from SessionManager.otherNewsList and books them. onCreate
 * preselects the first eight and counts them in selectedCount. It sets needLogin from whether the
 * current user already has channels, and ChannelGridAdapter shows the list. onNext needs at least
 * three selections and sends their ids in a BookChannelResponse. The static onSubmitResult passes
 * its result to handleSubmitResult, which merges the returned channels and then opens home or
 * returns RESULT_OK to the caller.
 */
package com.wellatro.nanshen.ui.guide;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;
import com.wellatro.nanshen.ui.sidebar.SidebarHomeActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

import unnamed.PrefsStore;
import unnamed.BookChannelResponse;
import unnamed.Channel;
import unnamed.SessionManager;
import unnamed.Account2;
import unnamed.ChannelManager;
import unnamed.ActionReporter;
import unnamed.RequestCallback;
import unnamed.AddChannelTaskListener;
import unnamed.ChannelGridAdapter;

public class UserGuideAddChannelActivity extends HipuBaseActivity {
	public ProgressBar progressBar = null;
	public LinkedList channels = null;
	/**
	 * Count of selected channels shown in channelCountView; it is public, so other classes can
	 * change it.
	 */
	public int selectedCount = 0;
	int initialCount = 0;
	public Button nextButton = null;
	public TextView channelCountView = null;
	public DisplayMetrics displayMetrics = null;
	ListView channelList = null;
	boolean needLogin = false;
	int maxChannels = 70;
	public int maxSelection = 6;
	RequestCallback channelListener = new AddChannelTaskListener(this);
	private int checkedLimit = 5;
	/**
	 * Filled by onNext and reused by handleSubmitResult for the booking log.
	 */
	private String[] selectedIds = null;

	public static boolean isNightMode(UserGuideAddChannelActivity instance) {
		return instance.nightMode;
	}

	public static void onSubmitResult(UserGuideAddChannelActivity instance, BookChannelResponse task) {
		instance.handleSubmitResult(task);
	}

	/**
	 * Only a non-empty returned list is merged and logged. With needLogin the home screen opens;
	 * otherwise the account is marked done and saved and RESULT_OK goes back to the caller.
	 */
	private void handleSubmitResult(BookChannelResponse task) {
		LinkedList newChannels = task.getChannels();
		if (newChannels != null && newChannels.size() > 0) {
			SessionManager.getInstance().getCurrentUserData()
					.merge(newChannels);
			SessionManager.getInstance().isLoaded = true;
			HipuApplication.getInstance().needsRefresh = true;
			ActionReporter.logBookMultiChannel(this, selectedIds,
					(String[]) null, "guide");
		}
		ActionReporter.logSimpleEvent(this, "endQA");
		if (needLogin) {
			PrefsStore.putBoolean("login_finished", true);
			goToHome();
		} else {
			Account2 account = SessionManager
					.getInstance().getAccount();
			account.finishedRoleSelect = true;
			account.save();
			SessionManager.getInstance()
					.isLoaded = true;
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			ActionReporter.logSimpleEvent(this, "UserPickChnFinished");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		canShowImageSetting = false;
		super.onCreate(bundle);
		if(nightMode) {
			setContentView(R.layout.guide_add_channel_layout_night);
		}
		else {
			setContentView(R.layout.guide_add_channel_layout);
		}
		channels = SessionManager.getInstance().otherNewsList;
		if (channels != null) {
			// Channels past the first eight are skipped, not unselected, so ones already flagged
			// stay so. With 10 channels, 8 are selected and selectedCount rises by 8.
			int selected = 0;
			for (Iterator iterator = channels.iterator(); iterator
					.hasNext();) {
				Channel channel = (Channel) iterator.next();
				if (selected >= 8) {
					continue;
				}
				selected++;
				channel.selected = true;
				++selectedCount;
			}
		}

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		nextButton = (Button) findViewById(R.id.btnNext);
		channelCountView = (TextView) findViewById(R.id.txtChnCount);
		channelCountView.setText(String.valueOf(selectedCount));
		setupTipLines();
		ChannelManager channelManager = SessionManager.getInstance()
				.getCurrentUserData();
		// True when the user has no channels yet (null manager or count 0); it picks the home path
		// in handleSubmitResult and decides which ids onNext sends.
		if (channelManager != null && channelManager.getCount() > 0) {
			needLogin = false;
		} else {
			needLogin = true;
		}
		channelList = (ListView) findViewById(R.id.listview);
		channelList
				.setAdapter(new ChannelGridAdapter(this));
	}

	/**
	 * Enlarges the first four characters of line one and colours characters 6 and 7 of line two;
	 * the fixed offsets need strings at least 4 and 8 characters long.
	 */
	private void setupTipLines() {
		TextView line1View = (TextView) findViewById(R.id.line1);
		TextView line2View = (TextView) findViewById(R.id.line2);

		String line1Text = getString(R.string.channel_tip_line1);
		String line2Text = getString(R.string.channel_tip_line2);
		SpannableStringBuilder line1Builder = new SpannableStringBuilder(
				line1Text);
		displayMetrics = HipuApplication.getInstance()
				.getDisplayMetrics2();
		int scaledPixels;
		final int FONT_SIZE_PLAIN = 20;
		if ((HipuApplication.getInstance().isTestBuild())) {
			// Example: scaledDensity 2.0 gives 60 px in test builds and 40 px otherwise.
			scaledPixels = (int) (30.0F * displayMetrics.scaledDensity);
		} else {
			scaledPixels = (int) (FONT_SIZE_PLAIN * displayMetrics.scaledDensity);
		}
		line1Builder.setSpan(new AbsoluteSizeSpan(scaledPixels), 0,
				4,
				33);
		line1View.setText(line1Builder);

		SpannableStringBuilder line2Builder = new SpannableStringBuilder(
				line2Text);
		line2Builder.setSpan(new ForegroundColorSpan(Color.rgb(70, 149, 230)),
				6, 8, 33);
		line2View.setText(line2Builder);
	}

	/**
	 * Resets recommendTotal and marks login finished before opening home with a fresh uuid, and
	 * RESULT_OK is set before finishing.
	 */
	private void goToHome() {
		HipuApplication.getInstance().scheduleAutoSync();
		SessionManager.getInstance().recommendTotal = 0;
		PrefsStore.putBoolean("login_finished", true);
		setResult(RESULT_OK);
		Intent intent = new Intent(this, SidebarHomeActivity.class);
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		finish();
	}

	public void onNext(View view) {
		// Fewer than three selections only shows a toast.
		if (selectedCount < 3) {
			Toast.makeText(this, R.string.select_3_channels,
					Toast.LENGTH_LONG).show();
		} else {
			progressBar.setVisibility(View.VISIBLE);
			nextButton.setEnabled(false);
			// Sized for every selected channel; when needLogin is false, only selected channels
			// whose name the user lacks are written, and the rest of the array stays null.
			selectedIds = new String[selectedCount];
			int checkedIndex = 0;
			ChannelManager userChannels = SessionManager
					.getInstance().getCurrentUserData();
			for (int i = 0; i < channels.size(); ++i) {
				Channel channel = (Channel) channels.get(i);
				if (channel.selected) {
					if (needLogin) {
						selectedIds[checkedIndex] = channel.channelId;
						++checkedIndex;
					} else if ((userChannels != null && !userChannels
							.containsName(channel.channelName))) {
						selectedIds[checkedIndex] = channel.channelId;
						++checkedIndex;
					}
				}
			}

			BookChannelResponse task = new BookChannelResponse(
					channelListener);
			addViewRef(task);
			task.setChannelIds(selectedIds, "user_guide");
			task.dispatch();
		}
	}

	public void onBack(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
		ActionReporter.logSimpleEvent(this, "newUserPickChnCancel");
	}

}
