/*
 * Shows a grid of twelve fixed roles during the first-run guide and posts the roles the user
 * picked to the server, retrying a bounded number of times. onCreate picks the day or night
 * layout, attaches GuideRolesAdapter to the grid, fills roleItems and installs
 * RoleItemClickListener; each helper is built with this activity. Pressing Next runs
 * onSelectFinish, which requires selectedCount of at least 1, resets the retry budget and calls
 * submitRoles. submitRoles hands the request's result to GuideRolesLoadListener. The static
 * methods at the end let those helper classes reach private state and methods: submitRolesFrom
 * reaches submitRoles, and openAddChannel reaches the channel-adding step. A RESULT_OK from that
 * step closes this screen with RESULT_OK.
 */
package com.wellatro.nanshen.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import java.util.LinkedList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionReporter;
import unnamed.AppSessionLogger;
import unnamed.GuideRolesAdapter;
import unnamed.GuideRolesLoadListener;
import unnamed.JsonPostRequest;
import unnamed.Logger;
import unnamed.RequestCallback;
import unnamed.RoleItem;
import unnamed.RoleItemClickListener;
import unnamed.SessionManager;
import unnamed.Task2;
import unnamed.ToastUtil;

public class UserGuideRolesActivity extends HipuBaseActivity {
	private static final String TAG = UserGuideRolesActivity.class.getSimpleName();

	/**
	 * Made visible by onSelectFinish when sending starts, and hidden by submitRoles once the retry
	 * budget is spent.
	 */
	public View progressView = null;
	/**
	 * Fixed at twelve slots, all filled by fillRoleItems; submitRoles reads every slot, so
	 * a shorter fill would throw a NullPointerException.
	 */
	public RoleItem[] roleItems = new RoleItem[12];
	GridView gridView = null;
	JSONObject requestJson = null;
	public Button nextButton = null;
	boolean submitting = false;
	boolean finished = false;
	boolean cancelled = false;
	public int selectedCount = 0;
	BaseAdapter adapter = new GuideRolesAdapter(this);
	/**
	 * submitRoles tests for a value below zero before it decrements. Starting from 6, the calls
	 * see 6, 5, 4, 3, 2, 1 and 0, so up to seven requests go out before the call that sees -1
	 * gives up with a toast.
	 */
	int retriesLeft = 6;
	/**
	 * One listener instance receives the result of every request that submitRoles sends, including
	 * repeated attempts.
	 */
	RequestCallback responseCallback = new GuideRolesLoadListener(this);

	private void submitRoles() {
		// Past the retry budget, the spinner is hidden and a long error toast is shown. nextButton
		// stays disabled here.
		if (retriesLeft < 0) {
			this.progressView.setVisibility(View.GONE);
			Logger.error(TAG, "Max retry count reached");
			Toast
					.makeText(this, R.string.communication_error,
							Toast.LENGTH_LONG).show();
			return;
		}
		retriesLeft--;

		// A fresh JSON object is built on every attempt, so a retry sends the current selection
		// and never adds roles to the previous body.
		requestJson = new JSONObject();
		JSONArray roles = new JSONArray();
		for (int i = 0; i < roleItems.length; i++) {
			RoleItem item = roleItems[i];
			// The subtitle is sent, not the label shown. For slot 4, the grid shows 旅行者 while the
			// request carries 旅行爱好者.
			if (item.selected) {
				roles.put(item.subtitle);
			}
		}
		// The "ans" key is always sent as an empty array.
		JSONArray qa = new JSONArray();
		try {
			requestJson.put("roles", roles);
			requestJson.put("ans", qa);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonPostRequest commentResponse = new JsonPostRequest(
				responseCallback);
		commentResponse.setBody(requestJson);
		// The request is registered with the base activity before it is dispatched. The static
		// removeViewRef lets outside classes unregister it.
		addViewRef(commentResponse);
		commentResponse.dispatch();
	}

	/**
	 * 开启添加频道
	 */
	private void openAddChannel(LinkedList otherChannels) {
		AppSessionLogger.onEvent(this, "beginQA");

		Intent intent = new Intent(this, UserGuideAddChannelActivity.class);
		SessionManager.getInstance().otherNewsList = otherChannels;
		String uuid = UUID.randomUUID().toString();
		HipuApplication.getInstance().pushUrl(uuid);
		intent.putExtra("uuid", uuid);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK from the channel-adding screen closes this screen, and it passes
		// RESULT_OK on to whichever screen started it. Any other result leaves the user here.
		if (requestCode == 100) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Every one of the twelve slots gets its own RoleItem. The title is the grid label and the
	 * subtitle is the value submitRoles sends. The two differ for slots 4, 5, 9 and 11.
	 */
	private void fillRoleItems() {
		roleItems[0] = new RoleItem();
		roleItems[0].iconRes = R.drawable.role_digital;
		roleItems[0].title = "数码控";
		roleItems[0].subtitle = "数码控";

		roleItems[1] = new RoleItem();
		roleItems[1].iconRes = R.drawable.role_food;
		roleItems[1].title = "美食控";
		roleItems[1].subtitle = "美食控";

		roleItems[2] = new RoleItem();
		roleItems[2].iconRes = R.drawable.role_life;
		roleItems[2].title = "养生控";
		roleItems[2].subtitle = "养生控";

		roleItems[3] = new RoleItem();
		roleItems[3].iconRes = R.drawable.role_money;
		roleItems[3].title = "财经迷";
		roleItems[3].subtitle = "财经迷";

		roleItems[4] = new RoleItem();
		roleItems[4].iconRes = R.drawable.role_travel;
		roleItems[4].title = "旅行者";
		roleItems[4].subtitle = "旅行爱好者";

		roleItems[5] = new RoleItem();
		roleItems[5].iconRes = R.drawable.role_it;
		roleItems[5].title = "IT人";
		roleItems[5].subtitle = "IT民工";

		roleItems[6] = new RoleItem();
		roleItems[6].iconRes = R.drawable.role_fashion;
		roleItems[6].title = "时尚达人";
		roleItems[6].subtitle = "时尚达人";

		roleItems[7] = new RoleItem();
		roleItems[7].iconRes = R.drawable.role_sport;
		roleItems[7].title = "体育迷";
		roleItems[7].subtitle = "体育迷";

		roleItems[8] = new RoleItem();
		roleItems[8].iconRes = R.drawable.role_car;
		roleItems[8].title = "汽车迷";
		roleItems[8].subtitle = "汽车迷";
		
		roleItems[9] = new RoleItem();
		roleItems[9].iconRes = R.drawable.role_army;
		roleItems[9].title = "军事迷";
		roleItems[9].subtitle = "军事爱好者";
		
		roleItems[10] = new RoleItem();
		roleItems[10].iconRes = R.drawable.role_film;
		roleItems[10].title = "电影迷";
		roleItems[10].subtitle = "电影迷";
		
		roleItems[11] = new RoleItem();
		roleItems[11].iconRes = R.drawable.role_love;
		roleItems[11].title = "情感控";
		roleItems[11].subtitle = "情感专家";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate, so the value is already in place while the base
		// class's onCreate runs.
		canShowImageSetting = false;
		super.onCreate(savedInstanceState);

		if (nightMode) {
			setContentView(R.layout.guide_roles_layout_night);
		} else {
			setContentView(R.layout.guide_roles_layout);
		}

		progressView = findViewById(R.id.progress);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(adapter);

		nextButton = (Button) findViewById(R.id.btnNext);

		DisplayMetrics metrics = HipuApplication.getInstance().getDisplayMetrics2();
		final FrameLayout gridContainer = (FrameLayout) findViewById(R.id.gridContainer);
		// Screens narrower than 540 pixels, for example 480, get a fixed horizontal spacing of 30
		// pixels. Wider screens keep the layout's spacing.
		if (metrics.widthPixels < 540) {
			gridView.setHorizontalSpacing(30);
		}

		// roleItems is filled here in onCreate, so every slot is set before the user can press
		// Next and reach submitRoles.
		fillRoleItems();

		gridView.setOnItemClickListener(new RoleItemClickListener(this));
		// A transparent selector stops the grid from drawing its default pressed highlight.
		gridView.setSelector(new ColorDrawable(0));
	}

	/**
	 * Click handler named in the layout. It goes through onBackPressed, so the exit animation and
	 * the cancel event run as they do for the hardware back key.
	 */
	public void onBack(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.slide_out_right);
		ActionReporter.logSimpleEvent(this, "roleSelectCancel");
	}

	/**
	 * The button is disabled and the spinner shown before sending, so repeated taps cannot start
	 * parallel submissions. Nothing in this method turns them back.
	 */
	public void onSelectFinish(View v) {
		if (selectedCount < 1) {
			ToastUtil.showToast(this, R.string.no_role_select_tip);
		} else {
			nextButton.setEnabled(false);
			progressView.setVisibility(View.VISIBLE);
			ActionReporter.logPvidEvent(this, "GuideSelectRole", "roleCount",
					String.valueOf(selectedCount));
			retriesLeft = 6;
			submitRoles();
		}
	}

	/**
	 * All five of these methods return the inherited nightMode flag to classes outside the
	 * activity.
	 */
	public static boolean isNightMode(UserGuideRolesActivity userGuideRolesActivity) {
		return userGuideRolesActivity.nightMode;
	}

	public static boolean isNightMode2(UserGuideRolesActivity userGuideRolesActivity) {
		return userGuideRolesActivity.nightMode;
	}

	public static boolean isNightMode3(UserGuideRolesActivity userGuideRolesActivity) {
		return userGuideRolesActivity.nightMode;
	}

	public static boolean isNightMode4(UserGuideRolesActivity userGuideRolesActivity) {
		return userGuideRolesActivity.nightMode;
	}

	public static boolean isNightMode5(UserGuideRolesActivity userGuideRolesActivity) {
		return userGuideRolesActivity.nightMode;
	}

	/**
	 * Static bridges that let helper classes call this activity's private methods.
	 */
	public static void submitRolesFrom(UserGuideRolesActivity userGuideRolesActivity) {
		userGuideRolesActivity.submitRoles();
	}

	public static void openAddChannel(UserGuideRolesActivity userGuideRolesActivity,
			LinkedList otherChannels) {
		userGuideRolesActivity.openAddChannel(otherChannels);
	}

	public static void removeViewRef(UserGuideRolesActivity userGuideRolesActivity,
			Task2 viewTask) {
		userGuideRolesActivity.removeViewRef(viewTask);
	}
}
