/*
 * Records a delete answer in owner.questionStatus and closes the question popup. The status is set
 * before dismissal so that dismissal handling sees it.
 */
package unnamed;

import android.view.View;

import com.wellatro.nanshen.ui.content.NewsActivity;

public class NewsDeleteClickListener implements View.OnClickListener {

    final NewsActivity owner;

    public NewsDeleteClickListener(NewsActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        
        owner.questionStatus = "delete";

        owner.questionPopup.dismiss();
        owner.questionPopup = null;
    }
}
