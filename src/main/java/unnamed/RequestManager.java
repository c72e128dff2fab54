/*
 * Keeps the list of running tasks and runs each one on a fixed pool of four daemon workers. When a
 * task is done it is removed and then finished on the main thread, unless it was cancelled. Image
 * downloads are capped at two at a time: resume counts the running ImageLoadTasks and asks
 * ImageLoader for at most the remaining slots.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The worker pool that runs every task. Image downloads wait in ImageLoader and are pulled in
 * while workers are free, so they never crowd out API requests.
 */
public class RequestManager {

	private static final int WORKERS = 4;
	private static final int IMAGE_WORKERS = 2;

	private static RequestManager instance = null;

	private final ExecutorService pool = Executors.newFixedThreadPool(WORKERS, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "request-worker");
			t.setDaemon(true);
			return t;
		}
	});
	private final LinkedList<Task2> running = new LinkedList<Task2>();
	private volatile boolean idle = true;

	public static synchronized RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}
		return instance;
	}

	// False when the task is already queued.
	public synchronized boolean addTask(Task2 task) {
		// A task already in the running list is refused, so one task object is not queued twice
		// while it runs.
		if (task == null || running.contains(task)) {
			return false;
		}
		running.add(task);
		// Any new task clears idle, so resume(false) pulls no images until setIdle(true) is
		// called.
		idle = false;
		pool.execute(new TaskRunnable(task));
		return true;
	}

	// Called on the worker once execute() is over; the task finishes on the main thread.
	public void onTaskFinished(final Task2 task) {
		synchronized (this) {
			running.remove(task);
		}
		Task2.runOnMain(new Runnable() {
			public void run() {
				if (!task.isCanceled()) {
					task.finish();
				}
			}
		});
	}

	public void setIdle(boolean idle) {
		this.idle = idle;
		if (idle) {
			resume(false);
		}
	}

	// Pulls waiting image downloads; force is set when new ones were just queued.
	public void resume(boolean force) {
		if (!force && !idle) {
			return;
		}
		// Example: one ImageLoadTask running leaves free at 1, so ImageLoader hands over at most
		// one more.
		int free = IMAGE_WORKERS;
		synchronized (this) {
			for (Task2 t : running) {
				if (t instanceof ImageLoadTask) {
					free--;
				}
			}
		}
		if (free <= 0) {
			return;
		}
		List<Task2> list = new ArrayList<Task2>();
		ImageLoader.getInstance().dispatchToRequests(list, free);
		for (Task2 t : list) {
			addTask(t);
		}
	}

	public void cancelAll() {
		List<Task2> tasks;
		synchronized (this) {
			tasks = new ArrayList<Task2>(running);
			// The list is cleared under the lock and the tasks are cancelled outside it. A later
			// onTaskFinished for these tasks finds nothing to remove.
			running.clear();
		}
		for (Task2 t : tasks) {
			t.cancel();
		}
	}
}
