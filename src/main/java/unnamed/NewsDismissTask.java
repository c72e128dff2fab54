/*
 * Closes the question popup if one is still set and clears the reference. The null check lets
 * repeated or late runs do nothing.
 */
package unnamed;

import com.wellatro.nanshen.ui.content.NewsActivity;

public class NewsDismissTask implements Runnable {

    final NewsActivity owner;
    public NewsDismissTask(NewsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        if (owner.questionPopup != null) {
            owner.questionPopup.dismiss();
            owner.questionPopup = null;
        }

    }
}
