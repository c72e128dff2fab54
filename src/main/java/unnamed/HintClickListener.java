/*
 * Click handler for a suggestion row. It reads the Channel from the view tag, builds a result
 * bundle and action values, logs a clickChannel event, registers a fresh UUID with the application
 * and asks the activity to show results.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.ui.search.SearchChannelActivity;

import java.util.UUID;

public class HintClickListener implements View.OnClickListener {
	final SearchChannelActivity activity;
	
	public HintClickListener(SearchChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			Channel ct = (Channel) v.getTag();
			// Rows with an empty name or the fixed headline name are ignored.
			if (ct != null && !TextUtils.isEmpty(ct.channelName)
					&& !ct.channelName.equals("今日热点")) {
				Bundle bundle = new Bundle();
				ContentValues actionValues = new ContentValues();
				String keyword = SearchChannelActivity.getKeywordEdit(activity).getText().toString();
				// A row without a channel id stands for the typed keyword, so it searches by
				// keyword (source_type 3) and also uses the keyword as display text. Otherwise it
				// opens that channel (source_type 0) and logs the typed keyword alongside it.
				if (TextUtils.isEmpty(ct.channelId)) {
					//按关键词搜索
					bundle.putInt("source_type", 3);
					bundle.putString("keywords", keyword);
					bundle.putString("display", keyword);
					actionValues.put("channelname", keyword);
				} else {
					//频道搜索
					bundle.putInt("source_type",
							0);
					bundle.putString("channelid", ct.channelId);
					bundle.putString("channelname", ct.channelName);
					actionValues.put("channelid", ct.channelId);
					actionValues.put("channelname", ct.channelName);
					actionValues.put("word", keyword);
				}
				ActionReporter.logActionEventWithValues(activity, "clickChannel", "searchChannelView", actionValues);
				String uuid = UUID.randomUUID().toString();
				HipuApplication.getInstance().pushUrl(uuid);
				bundle.putString("uuid", uuid);
				SearchChannelActivity.showResult(activity, bundle);
			}
		}
	}
}
