/*
 * Records a yes answer in owner.questionStatus and closes the question popup. The status is set
 * before dismissal so that dismissal handling sees it.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.content.NewsActivity;

public class NewsConfirmClickListener implements View.OnClickListener {

    final NewsActivity owner;

    public NewsConfirmClickListener(NewsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.questionStatus = "yes";

        owner.questionPopup.dismiss();
        owner.questionPopup = null;
    }
}
