/*
 * Shows a recommendation screen with an agree checkbox and a start button, scaling its background
 * image to fit the screen. The checked state is kept in agreeChecked, true by default, and the
 * static isAgreeChecked and setAgreeChecked methods give other classes access to it.
 */
package com.wellatro.nanshen.ui.guide;

import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.wellatro.nanshen.R;
import com.wellatro.nanshen.ui.HipuBaseActivity;

import unnamed.AppRecommendCheckListener;
import unnamed.AppRecommendConfirmListener;

public class UserGuideAppRecommandedActivity extends HipuBaseActivity {
	
	public static boolean isAgreeChecked(UserGuideAppRecommandedActivity instance) {
		return instance.agreeChecked;
	}

	/**
	 * Returns the value just stored, so a caller can set and test it in one expression.
	 */
	public static boolean setAgreeChecked(UserGuideAppRecommandedActivity instance, boolean checked) {
		instance.agreeChecked = checked;
		return checked;
	}

	private boolean agreeChecked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide_app_recommend);

		setAdBackground();
		
		ImageView imgView = (ImageView)findViewById(R.id.chkboxView);
		imgView.setOnClickListener(new AppRecommendCheckListener(this, imgView));
		
		TextView btn = (TextView)findViewById(R.id.btn_start);
		btn.setOnClickListener(new AppRecommendConfirmListener(this));
	}
	
	/**
	 * Scales the image to the screen width. When the scaled height is more than the screen minus a
	 * 24 sp band, it shifts the image up by the excess. Example: 1080x1920 screen, scaledDensity
	 * 3, image 540x1200 gives scale 2, height 2400, room 1848, shift 552. Any exception leaves the
	 * view as set so far.
	 */
	private void setAdBackground(){
		ImageView imgView= ((ImageView)findViewById(R.id.ad_background));
		try {
			imgView.setImageResource(R.drawable.ad);
			Matrix matrix = imgView.getImageMatrix();
			Resources resources = imgView.getResources();
			DisplayMetrics metrics = resources.getDisplayMetrics();
			float translateY = 0.0f;
			float scaleX = (float) (metrics.widthPixels)
					/ imgView.getDrawable().getIntrinsicWidth();
			float navbar_h = 24.f * metrics.scaledDensity;
			float img_h = imgView.getDrawable().getIntrinsicHeight() * scaleX;
			float screen_h = metrics.heightPixels;
			translateY = img_h - (screen_h - navbar_h);
			// The scale is applied before the translation, so the shift is measured in scaled
			// pixels.
			matrix.postScale(scaleX, scaleX);
			if (translateY > 0) {
				matrix.postTranslate(0, -translateY);
			}
			imgView.setImageMatrix(matrix);
			// The matrix takes effect only with the MATRIX scale type.
			imgView.setScaleType(ScaleType.MATRIX);
		} catch (Exception e) {
		}
	}

}
