/*
 * Maps the chosen feedback-reason radio button to a numeric owner.selectedOption and shows or
 * hides the free-text input to match. Choosing radioButton7 reveals the input and scrolls to it
 * after a delay. Any other button hides the input, scrolls to the top and closes the keyboard.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.content.DocFeedbackActivity;

public class DocFeedbackTypeChangeListener implements RadioGroup.OnCheckedChangeListener {

    final DocFeedbackActivity owner;

    public DocFeedbackTypeChangeListener(DocFeedbackActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.radioButton7) {

            owner.feedbackInput.setVisibility(View.VISIBLE);
            owner.feedbackInput.requestFocus();
            // radioButton7 maps to 5, outside the 9 to 14 range that the other buttons use.
            owner.selectedOption = 5;

            // scroll down after a short delay
            owner.feedbackInput.postDelayed(new DocFeedbackScrollTask(this), 100);
        }
        else {

            // radioButton1 through radioButton6 map to 9 through 14 in order; for example,
            // radioButton3 gives 11. An unlisted ID leaves the previous value in place but still
            // hides the input below.
            if (checkedId == R.id.radioButton1) {
                owner.selectedOption = 9;
            }
            else if (checkedId == R.id.radioButton2) {
                owner.selectedOption = 10;
            }
            else if (checkedId == R.id.radioButton3) {
                owner.selectedOption = 11;
            }
            else if (checkedId == R.id.radioButton4) {
                owner.selectedOption = 12;
            }
            else if (checkedId == R.id.radioButton5) {
                owner.selectedOption = 13;
            }
            else if (checkedId == R.id.radioButton6) {
                owner.selectedOption = 14;
            }

            owner.scrollView.scrollTo(0, 0);
            owner.feedbackInput.setVisibility(View.GONE);

            //关闭键盘
            InputMethodManager imm = (InputMethodManager)owner.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm.isActive()) {
                imm.hideSoftInputFromWindow(owner.feedbackInput.getApplicationWindowToken(), 0);
            }
        }
    }
}
