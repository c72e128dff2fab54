/*
 * Lists the image loading choices in rows supplied by an ImageLoadModeAdapter, which is handed
 * this list when the view is built.
 */
package com.wellatro.nanshen.ui.widgets;

import android.content.Context;
import android.widget.ListView;

import unnamed.ImageLoadModeAdapter;

/** The image loading choices; a row's position is the loading mode. */
public class ImageLoadSelectListView extends ListView {
	public ImageLoadSelectListView(Context context) {
		super(context);
		setAdapter(new ImageLoadModeAdapter(this));
	}
}
