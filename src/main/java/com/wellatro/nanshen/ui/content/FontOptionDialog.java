/*
 * Dialog that either changes the article font size or toggles night mode. Either choice closes it
 * at once with a result extra naming what changed. A font choice from 0 to 3 is stored in the
 * application object and the "font_size" preference only when it differs from the size at opening;
 * picking the current size returns a cancel. The toggle flips night mode in the application object
 * and preferences and clears the image loader's placeholders.
 */
package com.wellatro.nanshen.ui.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.nanshen.HipuApplication;
import com.wellatro.nanshen.R;

import unnamed.ActionReporter;
import unnamed.ImageLoader;
import unnamed.PrefsStore;

public class FontOptionDialog extends Activity
{
  /**
   * Night mode as read at creation. It picks both the layout and the option text colors.
   */
  boolean isNightMode = false;
  int originalFontSize = 0;
  boolean currentNightMode = false;
  int selectedFontSize = 0;
  boolean newNightMode = false;

  private void applyFontSize(int size)
  {
    // The click handlers set selectedFontSize and pass the same value as size, so this compares
    // the choice with the size read in onCreate.
    if (selectedFontSize != originalFontSize) {
      highlightFontOption(selectedFontSize);
      HipuApplication.getInstance().fontSize = size;
      PrefsStore.putInt("font_size", size);
      Intent intent = new Intent();
      intent.putExtra("fontSizeChanged", 1);
      this.setResult(RESULT_OK, intent);
      this.finish();
    } else {
      this.setResult(RESULT_CANCELED);
      this.finish();
    }
  }
  
  /**
   * Four colors result from the selected state and the theme. Selected is white at night and blue
   * by day; unselected is a lighter gray at night and a darker gray by day.
   */
  private void setFontOptionColor(TextView textView, boolean isSelected) {
    if (!isSelected) {
      if (this.isNightMode) {
        textView.setTextColor(Color.rgb(133, 133, 133));
      } else {
        textView.setTextColor(Color.rgb(85, 85, 85));
      }
    } else if (this.isNightMode) {
      textView.setTextColor(Color.WHITE);
    } else {
      textView.setTextColor(Color.rgb(10, 102, 205));
    }
  }
  
  private void setNightToggleIcon(boolean isNight) {
    ImageView image = (ImageView) findViewById(R.id.nightModeToggle);
    if (isNight) {
      image.setImageResource(R.drawable.sync_on);
    } else {
      image.setImageResource(R.drawable.sync_off);
    }
  }
  
  /**
   * Index 0 to 3 maps to txtFont0 to txtFont3. Any other value leaves all four shown as
   * unselected.
   */
  private void highlightFontOption(int selection) {
    TextView textView0 = (TextView) findViewById(R.id.txtFont0);
    TextView textView1 = (TextView) findViewById(R.id.txtFont1);
    TextView textView2 = (TextView) findViewById(R.id.txtFont2);
    TextView textView3 = (TextView) findViewById(R.id.txtFont3);
    setFontOptionColor(textView0, (selection == 0));
    setFontOptionColor(textView1, (selection == 1));
    setFontOptionColor(textView2, (selection == 2));
    setFontOptionColor(textView3, (selection == 3));
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The window feature has to be requested before setContentView runs.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.isNightMode = HipuApplication.getInstance().nightMode;
    if (isNightMode) {
      this.setContentView(R.layout.news_font_setting_dlg_night);
    } else {
      this.setContentView(R.layout.news_font_setting_dlg);
    }
    originalFontSize = HipuApplication.getInstance().fontSize;
    currentNightMode = isNightMode;
    highlightFontOption(originalFontSize);
    setNightToggleIcon(currentNightMode);
    
    ActionReporter.logSimpleEvent(this, "PageFontOptionDialog");
  }

  public void onClickSmall(View view)
  {
    selectedFontSize = 0;
    applyFontSize(0);
  }
  
  public void onClickMiddle(View view) {
    selectedFontSize = 1;
    applyFontSize(1);
  }
  
  public void onClickLarge(View view) {
    selectedFontSize = 2;
    applyFontSize(2);
  }
  
  public void onClickSLarge(View view) {
    selectedFontSize = 3;
    applyFontSize(3);
  }

  public void onClickToggle(View view) {
    // The new mode is always derived from the mode at opening. This is enough because the dialog
    // finishes right after a single toggle.
    newNightMode = !currentNightMode;
    setNightToggleIcon(newNightMode);
    
    HipuApplication.getInstance().nightMode = newNightMode;
    // Flipped on each toggle, so the home screen rebuilds only when its mode no longer matches.
    HipuApplication.getInstance().nightModeToggled = !HipuApplication.getInstance().nightModeToggled;
    PrefsStore.putBoolean("nightMode", HipuApplication.getInstance().nightMode);
    ImageLoader.getInstance().clearPlaceholders();
    
    Intent intent = new Intent();
    intent.putExtra("nightModeChanged", 1);
    this.setResult(RESULT_OK, intent);
    this.finish();
  }
}
