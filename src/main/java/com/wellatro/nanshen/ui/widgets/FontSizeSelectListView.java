/*
 * A ListView that installs its own FontSizeAdapter, passing itself in, as soon as it is built.
 */
package com.wellatro.nanshen.ui.widgets;

import android.content.Context;
import android.widget.ListView;

import unnamed.FontSizeAdapter;

/** The font size choices; a row's position is the size index. */
public class FontSizeSelectListView extends ListView {
	public FontSizeSelectListView(Context context) {
		super(context);
		setAdapter(new FontSizeAdapter(this));
	}
}
