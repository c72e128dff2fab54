/*
 * A TextView that draws its own text, wrapping it character by character, with an optional bitmap
 * in the top-right corner. Lines beside the image are narrowed to leave room for it, and lines
 * below the image use the full width. onMeasure repeats the same wrapping to work out a height.
 * onTouchEvent passes imageUrl to a listener when the image is tapped. setImage and setImageUrl
 * supply the bitmap and the size that drawing, measuring and hit testing read. Padding is
 * multiplied by the display density throughout.
 */
package com.wellatro.nanshen.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.wellatro.nanshen.R;

import unnamed.ListResultListener;

public class WeiboTextView extends TextView {
	private final static String TAG = WeiboTextView.class.getSimpleName();
	
	private boolean hasImage = false;
	private String imageUrl = null;
	/**
	 * Read from the display metrics at construction; padding is scaled by it in drawing, measuring
	 * and hit testing.
	 */
	private float  density = 1.0f;
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	
	private ListResultListener imageClickListener = null; // to notify the listener
	
	Bitmap image = null;
	int imageHeight = 0;
	int imageWidth = 0;
	/**
	 * setImageUrl sets this to true when it installs the placeholder bitmap; setImage checks it
	 * before replacing the image.
	 */
	boolean ownsImage = true;
	
	public WeiboTextView(Context context) {
		super(context);
		getDensity();
	}
	
	public WeiboTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getDensity();
	}
	
	public WeiboTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getDensity();
	}
	
	/**
	 * After recycle the bitmap's pixels are freed, so the field is cleared to stop it being drawn.
	 */
	private void recycleImage()
	{
		if (image!=null) {
			image.recycle();
			image = null;
		}
	}
	
	private void getDensity()
	{
		WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		
		manager.getDefaultDisplay().getMetrics(displayMetrics);
		
		density = displayMetrics.density;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint(); 
		paint.setStyle(Paint.Style.FILL_AND_STROKE); 
		paint.setTypeface(Typeface.SANS_SERIF); 
		paint.setColor(getTextColors().getDefaultColor());
		paint.setTextSize(getTextSize());
		
		int width = getWidth();
		int offset = 0;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Baseline of the first line; ascent is negative, so subtracting it moves the baseline
		// down below the top padding.
		float curLineHeight = getPaddingTop()*density - fm.ascent;
		String text = getText().toString();
		float[] widths = new float[text.length()];
		paint.getTextWidths(text, widths);
		float lineWidth = 0;
		float maxWidth = width-(getPaddingLeft()+getPaddingRight())*density;
		float indent = maxWidth;
		
		if (hasImage) {
			// Width left beside the image: the full inner width minus the image and a 3 dp gap.
			indent = width-(getPaddingLeft()+getPaddingRight()+3)*density-imageWidth;
		}
		
		float target = indent;

		for (int i=0; i<text.length(); i++) {
			lineWidth += widths[i];
			// Once the running width passes the target, characters offset..i-1 are drawn and i--
			// makes character i start the next line. The i>offset test puts at least one character
			// on every line. Example: with target 100 and 30 px characters, the sum reaches 120 at
			// i=3, so characters 0..2 are drawn.
			if (lineWidth>target && i>offset) {
				canvas.drawText(text.substring(offset, i), getPaddingLeft()*density, curLineHeight, paint);
				offset = i; // offset to the end of previous line
				// Each new line moves down by 1.5 times the font's ascent.
				curLineHeight -= fm.ascent * 1.5;
				if (hasImage) {
					// When the baseline passes below the image, later lines widen to the full
					// inner width.
					if (curLineHeight>(getTextSize()+getPaddingTop()+3)*density+imageHeight)
						target = getWidth()-(getPaddingLeft()+getPaddingRight())*density;
				}
				
				lineWidth = 0;
				i--;
			}
		}
		
		// Draws whatever follows the last break.
		if (lineWidth>0)
			canvas.drawText(text.substring(offset), getPaddingLeft()*density, curLineHeight, paint);
		
		// draw image
		float left = getWidth()-getPaddingRight()*density-imageWidth-2;
		float top = getPaddingTop()*density+6;
		if (image!=null) {
			canvas.drawBitmap(image, left, top, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Returned when a mode is UNSPECIFIED.
		int measuredWidth = 20;
		int measuredHeight = 20;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		Paint paint = getPaint();
		paint.setTextSize(getTextSize());
		float width = paint.measureText(getText(), 0, getText().length());
		
		if (widthMode == MeasureSpec.AT_MOST) {
			// Under AT_MOST, the single-line text width plus padding plus 71 dp, capped at the
			// width offered.
			width += getPaddingLeft() + getPaddingRight() + 71 * density;
			if (width > widthSize)
		    {
		        width = widthSize;
		    }
			measuredWidth = (int)Math.ceil(width);
		} else if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSize;
		}

		Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight;
		// A height spec of size 0 is also measured from content here.
		if (heightMode == MeasureSpec.AT_MOST || heightSize==0) {
			// When the width was not capped, the text fits on one line and gets a fixed
			// padding-plus-68-dp height, capped under AT_MOST.
			if (measuredWidth < widthSize) {
				textHeight = (getPaddingTop()+68+getPaddingBottom())*density;
				if (heightMode == MeasureSpec.AT_MOST && textHeight>heightSize) textHeight = heightSize;
				measuredHeight = (int)textHeight;
			} else {
				textHeight = getPaddingTop()*density;
				CharSequence _text = getText();
				float[] widths = new float[_text.length()];
				paint.getTextWidths(_text.toString(), widths);
				float lineWidth = 0;
				width = measuredWidth-(getPaddingLeft()+getPaddingRight())*density;
				float indent = width-imageWidth-3*density;
				float target = indent;
				if (!hasImage)
					target = width;
				float lineIndent = (3+getPaddingTop())*density+imageHeight;
				if (imageHeight>0)
					target = lineIndent;
				
				// Repeats the wrapping from onDraw but only counts lines, adding 1.5 times the
				// ascent for each break.
				for (int i=0; i<_text.length(); i++) {
					lineWidth += widths[i];
					if (lineWidth>target) {
						textHeight -= fm.ascent * 1.5;
						if (textHeight>lineIndent) target = width;
						lineWidth = 0;
						// measure this character again on the new line
						if (widthSize>getTextSize()*density)
							i--;
					}
				}

				measuredHeight = (int)textHeight;
				// The height is at least the padding plus the image height, so the image fits.
				float layoutHeight = (getPaddingTop()+getPaddingBottom())*density+imageHeight;
				if ((float)measuredHeight<layoutHeight)
					measuredHeight = (int)layoutHeight;
			}
		} else if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSize;
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retval = false;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				// The hit box spans from the image's left edge, less a gap, to the right padding,
				// and from 3 dp below the top padding down by the image height. Misses, and hits
				// with no listener, fall through to default handling.
				if (x>(getWidth()-imageWidth-(3+getPaddingRight()*density)) && x<(getWidth()-getPaddingRight()*density) &&
						y>(getPaddingTop()+3)*density && y<imageHeight+(getPaddingTop()+3)*density) {
					// image touch event
					Log.v(TAG, "image touch find!");
					if (imageClickListener!=null) {
						imageClickListener.onResult(imageUrl);
						Log.v("*****", "mImageUrl = " + imageUrl);
						retval = true;
						break;
					}
				}
				// otherwise handled like any other event
			default:
				retval = super.onTouchEvent(event);
		}
		
		return retval;
	}
	
	/**
	 * A null bitmap clears hasImage and zeroes the image size used by layout and hit testing.
	 */
	public void setImage(Bitmap bitmap)
	{
		if (bitmap!=null) {
			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
			hasImage = true;
		} else {
			hasImage = false;
			imageWidth = 0;
			imageHeight = 0;
		}
		
		if (!ownsImage) {
			recycleImage();
			ownsImage = false;
		}
		
		image = bitmap;
		invalidate();
	}
	
	/**
	 * Puts the placeholder bitmap and its size in the image slot until setImage replaces it; a
	 * null url leaves hasImage as it was.
	 */
	public void setImageUrl(String url)
	{
		if (url!=null) {
			hasImage = true;
		}
		imageUrl = url;
		Drawable placeholder = getContext().getResources().getDrawable(R.drawable.list_placeholder_68x68);
		
		if (placeholder instanceof BitmapDrawable) {
			ownsImage = true;
			image = ((BitmapDrawable)placeholder).getBitmap();
			imageWidth = image.getWidth();
			imageHeight = image.getHeight();
		}
		
		invalidate();
	}

	public void setOnImageClickedListener(ListResultListener listener)
	{
		imageClickListener = listener;
	}
}
