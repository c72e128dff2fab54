/*
 * Picker for dislike reasons that returns a numeric "option" to its caller. The first three
 * choices map to codes 1, 7 and 8 and finish at once. The fourth opens the feedback screen for the
 * same doc and channel and relays that screen's result. An unknown view id counts as the first
 * choice.
 */
package com.wellatro.nanshen.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.ActionReporter;

public class DislikeOptionDialog extends HipuBaseActivity implements View.OnClickListener {
    private String docId = null;
    private String channelId = null;

    @Override
    public void onClick(View v) {
        int option;
        switch (v.getId()) {
            case R.id.dislike_option_1:
            default:
                option = 1;
                break;
            case R.id.dislike_option_2:
                option = 7;
                break;
            case R.id.dislike_option_3:
                option = 8;
                break;
            case R.id.dislike_option_4:
                // Passes docId and channelId on. The result then arrives in onActivityResult under
                // request 102.
                Intent i = new Intent(this, DocFeedbackActivity.class);
                i.putExtra("docId", docId);
                i.putExtra("channelId", channelId);
                startActivityForResult(i, 102);
                return;
        }
        Intent i = new Intent();
        i.putExtra("option", option);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.dislike_doc_option_layout);
        } else {
            setContentView(R.layout.dislike_doc_option_layout_night);
        }

        findViewById(R.id.dislike_option_1).setOnClickListener(this);
        findViewById(R.id.dislike_option_2).setOnClickListener(this);
        findViewById(R.id.dislike_option_3).setOnClickListener(this);
        findViewById(R.id.dislike_option_4).setOnClickListener(this);

        Intent i = getIntent();
        docId = i.getStringExtra("docId");
        channelId = i.getStringExtra("channelId");

        ActionReporter.logSimpleEvent(this, "PageDocDislikeOption");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful feedback result, including its option extra, becomes this screen's result
        // unchanged. Otherwise no result is set, so the caller sees a cancel, and the screen
        // closes either way.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
