/*
 * Hooks for the host of an update check: hide its progress, and carry on once the prompt is gone.
 */
package unnamed;

/** Told by UpdateChecker when its check is over and when its update prompt is gone. */
public interface UpdateListener {
	void hideUpdateProgress();

	void onUpdateDismiss();
}
