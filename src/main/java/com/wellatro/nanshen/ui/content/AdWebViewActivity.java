/*
 * Web view screen that keeps the inherited page loading, but either close path loads about:blank
 * and finishes with RESULT_OK. Creation also logs its own page event.
 */
package com.wellatro.nanshen.ui.content;

import android.os.Bundle;
import android.view.View;

import unnamed.ActionReporter;

public class AdWebViewActivity extends HipuWebViewActivity
{
  private static final String LOG_TAG = AdWebViewActivity.class
      .getSimpleName();
  
  @Override
  public void onBack(View button)
  {
    webView.loadUrl("about:blank");
    setResult(RESULT_OK);
    finish();
  }
  
  @Override
  public void onBackPressed()
  {
    this.onBack(null);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    ActionReporter.logSimpleEvent(this, "PageAdWebView");
  }
}
