/*
 * Runs after the delay set by DocFeedbackTypeChangeListener. It scrolls the feedback screen 300
 * pixels down and then refreshes the input focus.
 */
package unnamed;

import com.wellatro.nanshen.ui.content.DocFeedbackActivity;

class DocFeedbackScrollTask implements Runnable {

    final DocFeedbackTypeChangeListener owner;

    DocFeedbackScrollTask(DocFeedbackTypeChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.scrollView.scrollTo(0, 300);

        DocFeedbackActivity.refreshInputFocus(owner.owner);
    }
}
