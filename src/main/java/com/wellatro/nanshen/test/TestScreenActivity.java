/*
 * Reads the default display's metrics and shows pixel size, dots per inch on each axis, scaled
 * density and density bucket as text. The TextView is built in code and set as the whole content
 * view, so no layout resource is used.
 */
package com.wellatro.nanshen.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

public class TestScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		float density = metrics.scaledDensity;
		float xdpi = metrics.xdpi;
		float ydpi = metrics.ydpi;
		StringBuilder sb = new StringBuilder();
		// String concatenation turns the int into text, e.g. 720 becomes "720 ".
		sb.append("width:").append(metrics.widthPixels + " ");
		sb.append("\theight:").append(metrics.heightPixels + " pixels\n");

		sb.append("width:").append(metrics.xdpi + " ");
		sb.append("\theight").append(metrics.ydpi + " pixels per inch\n");

		sb.append("scaled density:").append(metrics.scaledDensity + "\n");

		// densityDpi is the bucket value the system reports, e.g. 160 or 240, not the measured
		// xdpi/ydpi above.
		sb.append("Density dpi:").append(metrics.densityDpi + " dots per inch\n");

		// Any densityDpi without a matching case leaves this null. The concatenation below then
		// prints "density: null", for example at 480 dpi.
		String densityDesc = null;
		switch(metrics.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				densityDesc = "low";
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				densityDesc = "middle";
				break;
			case DisplayMetrics.DENSITY_HIGH:
				densityDesc = "high";
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				densityDesc = "extra high";
				break;
			case DisplayMetrics.DENSITY_TV:
				densityDesc = "tv";
				break;
		}
		sb.append("density: " + densityDesc + "\n");
		TextView textView	= new TextView(this);
		textView.setText(sb.toString());
		setContentView(textView);
	}
}
