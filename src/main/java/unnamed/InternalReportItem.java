/*
 * One checkable entry of the internal report screen: a title, an int type, and a checked flag that
 * starts false and is flipped by the child click listener.
 */
package unnamed;

import com.wellatro.nanshen.ui.settings.InternalReportActivity;

public class InternalReportItem {

	final InternalReportActivity activity;
	public boolean checked;
	public String title;
	public int type;

	public InternalReportItem(InternalReportActivity owner, String title,
			int type) {
		activity = owner;
		checked = false;
		this.title = title;
		this.type = type;
	}
}
