/*
 * When run, invalidates the held CircleProgress, which requests a redraw.
 */
package unnamed;

import com.wellatro.nanshen.ui.widgets.CircleProgress;

public class ProgressRedrawRunnable implements Runnable {
	final CircleProgress progressView;

	public ProgressRedrawRunnable(CircleProgress progress) {
		super();
		this.progressView = progress;
	}

	@Override
	public void run() {
		progressView.invalidate();
	}
}
