/*
 * Callback that a task reports to when it starts, finishes or is cancelled.
 */
package unnamed;

/**
 * Hears of a task's start and end; always called on the main thread.
 */
public interface RequestCallback {

	void onStart(Task2 task);

	void onResult(Task2 task);

	void onCancel();
}
