/*
 * When a news list's feedback popup closes, this clears the list's reference to it. It then
 * submits the answer for the stored feedback item, target and position, and logs the dismissal.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.nanshen.ui.widgets.NewsListView;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final NewsListView listView;
	
	public PopupDismissListener(NewsListView listView) {
		this.listView = listView;
	}

	public void onDismiss() {
		// Because the reference is cleared first, a second dismissal does nothing.
		if (listView.feedbackPopup != null) {
			listView.feedbackPopup = null;

			RichTextHelper.answerQuestion(listView.getContext(),
					listView.feedbackItem, NewsListView.getFeedbackTarget(listView), listView.feedbackPosition);

			Logger.debug(NewsListView.getLogTag(),
					"**** onDismiss detected");
		}
	}
}
