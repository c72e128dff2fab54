/*
 * Two lookups over a view tree: text finds the first visible TextView with exactly a given text,
 * and inRow climbs from that text to the nearest ancestor that holds a view of a given id. rows
 * flattens a ListView by having its adapter build every row and joining each row's texts.
 */
package com.wellatro.nanshen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

/** Finds what a user sees on a screen: a shown text, and a control in the row that shows it. */
public final class ViewFinder {

	/** The shown TextView with exactly this text, or null. */
	public static TextView text(View v, String text) {
		// Unlike Taps.find, a hidden view cuts off its whole subtree here.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = text(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The view of this id nearest to the text: in the text's row, or its row's parents. */
	public static View inRow(View root, String text, int id) {
		// findViewById on an ancestor searches that ancestor and everything under it, so the first
		// ancestor that has the id is the nearest row. The result is null when the text isn't
		// shown or no ancestor holds the id.
		for (View p = text(root, text); p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
			if (p.findViewById(id) != null) {
				return p.findViewById(id);
			}
		}
		return null;
	}

	/** The texts of all a list's rows, shown or scrolled off, each ended by a comma. */
	public static String rows(ListView list) {
		StringBuilder rows = new StringBuilder();
		// A null list gives "". Each row is built fresh by the adapter with no recycled view, so
		// two rows showing a and b give "a,b,".
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			rows.append(AppDriver.texts(list.getAdapter().getView(i, null, list)).trim()).append(',');
		}
		return rows.toString();
	}
}
