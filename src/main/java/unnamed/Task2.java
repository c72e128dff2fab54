/*
 * Holds one task's callback, parent composite, status, and cancel and done flags; the last three
 * are volatile because workers and the main thread both use them. dispatch posts onStart to the
 * main thread and queues the task. After execute, RequestManager calls finish on the main thread,
 * which marks the task done, reports onResult and tells the parent. Cancelling sends onCancel once
 * and suppresses any later onStart or onResult.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * A unit of work. dispatch() queues it in RequestManager, execute() runs on a worker thread and
 * the callback hears of the end on the main thread.
 */
public class Task2 {

	/**
	 * One shared status that means success; it stays in place until setError replaces it.
	 */
	private static final StatusResult SUCCESS = new StatusResult("success");

	private static Handler mainHandler = null;

	private RequestCallback callback;
	private final CompositeTask parent;
	private volatile StatusResult status = SUCCESS;
	private volatile boolean canceled = false;
	private volatile boolean done = false;

	public Task2(RequestCallback callback, CompositeTask parent) {
		this.callback = callback;
		this.parent = parent;
	}

	// The synchronous work; a task without work of its own (a composite) only waits for children.
	public void execute() {
	}

	public void dispatch() {
		runOnMain(new Runnable() {
			public void run() {
				RequestCallback cb = callback;
				// The flag is checked when the post runs, so a task cancelled in between gets no
				// onStart.
				if (cb != null && !canceled) {
					cb.onStart(Task2.this);
				}
			}
		});
		RequestManager.getInstance().addTask(this);
	}

	// Runs on the main thread once execute() has returned or thrown.
	public void finish() {
		markFinished();
		notifyFinished();
	}

	protected void markFinished() {
		done = true;
	}

	protected void notifyFinished() {
		RequestCallback cb = callback;
		if (cb != null && !canceled) {
			cb.onResult(this);
		}
		// The parent is told whether or not the task was cancelled.
		if (parent != null) {
			parent.handleChildFinished(this);
		}
	}

	public void cancel() {
		// A second cancel returns here, so onCancel is sent at most once.
		if (canceled) {
			return;
		}
		canceled = true;
		final RequestCallback cb = callback;
		if (cb != null) {
			runOnMain(new Runnable() {
				public void run() {
					cb.onCancel();
				}
			});
		}
	}

	// Ends a task without a result, e.g. a composite whose children were cancelled.
	protected void abort() {
		markFinished();
		cancel();
	}

	public boolean isCanceled() {
		return canceled;
	}

	public boolean isDone() {
		return done;
	}

	public StatusResult getStatus() {
		return status;
	}

	public void setError(StatusResult e) {
		status = e;
	}

	public RequestCallback getCallback() {
		return callback;
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	// A plain task is its own only leaf.
	public void collectChildren(List list, int childLevel) {
		if (childLevel > 0) {
			list.add(this);
		}
	}

	protected void destroyChild(Task2 child) {
		child.setCallback(null);
	}

	static void runOnMain(Runnable r) {
		// On the main thread the runnable runs at once, before the caller continues; from any
		// other thread it is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
			return;
		}
		// The handler is created lazily under the class lock, so concurrent first calls make only
		// one.
		synchronized (Task2.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(r);
	}
}
