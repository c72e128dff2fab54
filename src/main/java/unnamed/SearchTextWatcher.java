/*
 * Text watcher on the search field that switches between suggestions and the recommended-word list
 * as the user types. Non-empty text shows suggestions, copies the text into the hint view and
 * requests matching channels, except that two fixed keywords instead turn on internal app modes.
 * Empty text dismisses the suggestions, clears them and shows recommendations again.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.ui.search.SearchChannelActivity;

public class SearchTextWatcher implements TextWatcher {
	final SearchChannelActivity activity;
	
	
	public SearchTextWatcher(SearchChannelActivity activity) {
		this.activity = activity;
	}


	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		if (s != null && s.length() > 0) {
			SearchChannelActivity.showSuggestions(activity);
			if (SearchChannelActivity.getHintTextView(activity) != null) {
				SearchChannelActivity.getHintTextView(activity).setText(s.toString());
			}

			// Matched ignoring case. A match sets the application flag, stores it in PrefsStore,
			// shows a toast and sends no suggestion request.
			if (s.toString().equalsIgnoreCase("hipu1234hipu")) {
				HipuApplication.getInstance().internalReportEnabled = true;
				PrefsStore.putBoolean("enableInternalReport", true);
				
				String backStr = "内部报告模式已激活，在分享界面中选择内部报告";
				ToastUtil.showToast(activity, backStr);

			} else if (s.toString().equalsIgnoreCase("hipu1234test")) {
				HipuApplication.getInstance().testUiEnabled = true;	
				PrefsStore.putBoolean("enableTestUI", true);
				String backStr = "测试模式已激活，请查看Setting UI";
				ToastUtil.showToast(activity, backStr);
			}else{
				SearchChannelActivity.requestSuggestions(activity, s);
				// This refresh shows the current list; the request's result refreshes it again in
				// ChannelRequestCallback.
				activity.suggestAdapter.notifyDataSetChanged();
				//隐藏推荐文字列表
				if (activity.showRecommend) {
					SearchChannelActivity.getRecommendWordsList(activity).setVisibility(View.GONE);
				}
			}
		} else {
			SearchChannelActivity.dismissSuggestions(activity);
			activity.channelList.clear();
			
			//显示推荐文字列表			
			if (activity.showRecommend) {
				SearchChannelActivity.getRecommendWordsList(activity).setVisibility(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

}
