/*
 * Expands both groups of InternalReportActivity's list, general first; the adapter always reports
 * exactly two groups.
 */
package unnamed;

import com.wellatro.nanshen.ui.settings.InternalReportActivity;

public class InternalReportExpandTask implements Runnable {

	final InternalReportActivity activity;

	public InternalReportExpandTask(InternalReportActivity owner) {
		activity = owner;
	}

	public void run() {
		activity.expandableListView.expandGroup(0);
		activity.expandableListView.expandGroup(1);
	}
}
