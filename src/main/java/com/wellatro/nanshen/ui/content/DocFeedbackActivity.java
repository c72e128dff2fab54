/*
 * Feedback form that works for a document or for general feedback. The user picks a reason in a
 * radio group, and onSend either returns that option to the caller or, for option 5, posts the
 * typed text through FeedbackAPI. selectedOption starts at -1 and is public, and nothing in this
 * class writes it after that, so the chosen reason must be set from outside. Sending with no
 * choice made only shows a prompt. The static methods let other classes toggle the keyboard,
 * release the request and finish with the option.
 */
package com.wellatro.nanshen.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.Account2;
import unnamed.ActionReporter;
import unnamed.DocFeedbackResponseListener;
import unnamed.DocFeedbackTypeChangeListener;
import unnamed.FeedbackAPI;
import unnamed.RequestCallback;
import unnamed.SessionManager;
import unnamed.Task2;

public class DocFeedbackActivity extends HipuBaseActivity
{
  private static final String LOG_TAG = DocFeedbackActivity.class.getSimpleName();
  TextView titleView = null;
  public EditText feedbackInput = null;
  EditText contactInput = null;
  public Button sendButton = null;
  public ProgressBar progressBar = null;
  String pendingText = null;
  String docId = null;
  String channelId = null;
  boolean isGeneralFeedback = true; // not doc feedback
  String extraText = null;
  RadioGroup optionGroup = null;
  public int selectedOption = -1;
  public ScrollView scrollView = null;
  RequestCallback feedbackCallback = new DocFeedbackResponseListener(this);
  
  private void returnSelectedOption()
  {
    Intent intent = new Intent();
    intent.putExtra("option", selectedOption);
    this.setResult(RESULT_OK, intent);
    this.finish();
  }
  
  public void onBack(View button)
  {
    this.setResult(RESULT_CANCELED);
    this.finish();
  }
  
  @Override
  public void onBackPressed() {
    setResult(RESULT_CANCELED);
    ActionReporter.logPvidEvent(this, "docFeedback", "finished", "0");
    super.onBackPressed();
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (HipuApplication.getInstance().nightMode) {
      this.setContentView(R.layout.feedback_doc_layout_night);
    } else {
      this.setContentView(R.layout.feedback_doc_layout);
    }
    
    Intent intent = getIntent();
    docId = intent.getStringExtra("docId");
    channelId = intent.getStringExtra("channelId");
    // An empty or missing docId keeps the general-feedback default.
    if (!TextUtils.isEmpty(docId)) {
      isGeneralFeedback = false;
    }
    
    feedbackInput = (EditText) this.findViewById(R.id.feedback);
    sendButton = (Button) this.findViewById(R.id.btnSend);
    progressBar = (ProgressBar) this.findViewById(R.id.progressbar);
    scrollView = (ScrollView) this.findViewById(R.id.scrollview);
    
    optionGroup = (RadioGroup) this.findViewById(R.id.radiogroup);
    optionGroup.setOnCheckedChangeListener(new DocFeedbackTypeChangeListener(this));
    
    ActionReporter.logSimpleEvent(this, "PageDocFeedback");
  }
  
  public void onSend(View button)
  {
    String feedback = null;
    // A negative value means no reason has been chosen yet.
    if (selectedOption < 0) {
      Toast.makeText(this, R.string.select_feedback_option, Toast.LENGTH_LONG).show();
    } else {
      feedback = feedbackInput.getText().toString();
      // Every option except 5 ends the screen at once and returns only the option number.
      if (selectedOption != 5) {
    	  returnSelectedOption();
      } else {
        Account2 account = SessionManager.getInstance().getAccount();
        String sender = null;
        if (account != null) {
          // The sender stays null when no one is signed in.
          sender = account.username;
        }
        // Empty text is replaced with a fixed placeholder message, so the request always carries
        // content.
        if (feedback == null || feedback.length() < 1) {
          feedback = "这个家伙很懒，什么都没有留下";
        }
        sendButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        
        FeedbackAPI feedbackAPI = new FeedbackAPI(feedbackCallback);
        feedbackAPI.setFeedback(feedback, sender);
        feedbackAPI.setDocInfo(docId, channelId);
        // Registered before dispatch. handleFeedbackResult removes it again.
        this.addViewRef(feedbackAPI);
        feedbackAPI.dispatch();
      }
    }
  }
  
  private void toggleKeyboard() {
    InputMethodManager imm = ((InputMethodManager) getBaseContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE));
    // toggleSoftInput flips the current keyboard state rather than forcing it shown or hidden.
    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
  }

  public static void refreshInputFocus(DocFeedbackActivity activity)
  {
    activity.toggleKeyboard();
  }
  
  public static void handleFeedbackResult(DocFeedbackActivity activity, Task2 request)
  {
    // Only unregisters the request that onSend added.
    activity.removeViewRef(request);
  }
  
  public static void finishWithOption(DocFeedbackActivity activity)
  {
    activity.returnSelectedOption();
  }
}
