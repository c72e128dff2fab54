/*
 * Replaces Scroller's time-based animation with a distance budget. The fling, startScroll,
 * postFling and startLinearScroll methods each set the remaining horizontal distance totalX and a
 * step size, and consumeScrollDelta hands out the next step while deducting it.
 * computeScrollOffset only reports whether enough distance remains, so callers loop on it and pull
 * deltas. While flinging, motion counts as done once no more than 250 is left in that direction;
 * otherwise it runs until totalX reaches zero.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.wellatro.nanshen.ui.widgets.HorizontalListView;

public class FlingScroller extends Scroller {
	final HorizontalListView listView;
	
	/**
	 * Signed distance still to scroll; forward means it was zero or positive when set.
	 */
	private int totalX = 0;
	private boolean forward;
	/**
	 * Signed step size whose sign follows the direction; it is only read back while decelerating.
	 */
	private int step = 25;
	boolean flinging = false;
	/**
	 * Set only by postFling; it makes consumeScrollDelta shrink step by a fifth per call instead
	 * of using a tenth of the remaining distance.
	 */
	boolean decelerating = false;

	public FlingScroller(HorizontalListView listView, Context context,
			Interpolator interpolator) {
		super(context, interpolator);
		this.listView = listView;
		
		if(Build.VERSION.SDK_INT >= 14){
			
		}
	}

	/*
	 * Returns the next horizontal step and subtracts it from the remaining distance.
	 */
	public int consumeScrollDelta() {
		int stepX = 0;
		if (forward) {
			// The usual step is a tenth of the remaining distance and at least 1: with totalX 500
			// the steps go 50, 45, 40 and so on.
			stepX = Math.max(1, totalX / 10);
			if (decelerating) {
				if (step > stepX) {

					// While decelerating, step loses a fifth per call (25, 20, 16) as long as it
					// exceeds the tenth-based step and stays below what remains; otherwise
					// deceleration ends.
					step = step - step / 5;
					if (step < totalX) {
						stepX = step;
					} else {
						decelerating = false;
					}
				} else {
					decelerating = false;
				}

			} else {
				step = stepX;
			}

			// Never overshoots the remaining distance, so totalX lands exactly on zero.
			if (stepX > totalX) {
				stepX = totalX;
			}
			totalX -= stepX;
		}

		else {
			stepX = Math.min(-1, totalX / 10);
			if (decelerating) {
				if (step < stepX) {
					step = step - step / 5;
					if (step > totalX) {
						stepX = step;
					} else {
						decelerating = false;
					}
				} else {
					decelerating = false;
				}

			} else {
				step = stepX;
			}

			if (stepX < totalX) {
				stepX = totalX;
			}
			totalX -= stepX;
		}
		// If computeScrollOffset still reports distance left but the step came out zero, the
		// animation is aborted and the budget cleared.
		if (computeScrollOffset() && stepX == 0) {
			abortAnimation();
		}
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "scroller.getScrollByX()=" + stepX
				+ ",mTotalX=" + totalX + ", mStep=" + step);

		return stepX;
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY) {

		// The maxX bound is taken as the total distance to travel; the start, the vertical values
		// and minX are ignored.
		totalX = maxX;
		// Step grows with speed: a velocity of 3000 gives 3000 / 100 + 10 = 40, with a floor of
		// 20.
		step = Math.max(20, (int) Math.abs(velocityX) / 100 + 10);
		flinging = true;
		decelerating = false;
		forward = totalX >= 0;
		if (!forward) {
			step = -step;
		}
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "scroller.fling(), mStep=" + step + ",mTotalX=" + totalX);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Only dx is used; step is 10 plus dx / 100, signed by direction, so dx -500 gives -15.
		totalX = dx;
		forward = totalX >= 0;
		step = Math.abs(dx) / 100 + 10;
		if (!forward) {
			step = -step;
		}
		flinging = false;
		decelerating = false;
	}

	/**
	 * The duration is ignored; this behaves like the four-argument form.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		totalX = dx;
		forward = totalX >= 0;
		step = Math.abs(dx) / 100 + 10;
		if (!forward) {
			step = -step;
		}
		flinging = false;
		decelerating = false;

	}

	/**
	 * Keeps the step left from the previous fling and turns deceleration on; only when step is
	 * zero, as after abortAnimation, is a tenth of dx used.
	 */
	public void postFling(int startX, int startY, int dx, int dy, int duration) {
		totalX = dx;
		forward = totalX >= 0;
		flinging = false;
		decelerating = true;
		if (step == 0) {
			step = totalX / 10;
		}
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "scroller.postFling(), mStep=" + step + ",mTotalX=" + totalX);
	}

	@Override
	public void abortAnimation() {
		// Clears the budget without calling the superclass, so computeScrollOffset returns false
		// afterwards.
		totalX = 0;
		step = 0;
		flinging = false;
		decelerating = false;
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "scroller.abortAnimation(), mStep=" + step + ",mTotalX=" + totalX);
	}

	@Override
	public boolean computeScrollOffset() {
		boolean result = false;
		if (forward) {
			if (flinging) {
				if (totalX > 250) {
					result = true;
				}
			} else {
				if (totalX > 0) {
					result = true;
				}
			}
		} else {
			if (flinging) {
				if (totalX < -250) {
					result = true;
				}
			} else {
				if (totalX < 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Same setup as startScroll, plus logging.
	 */
	public void startLinearScroll(int startX, int startY, int dx, int dy,
			int duration) {
		totalX = dx;

		forward = totalX >= 0;
		step = Math.abs(dx) / 100 + 10;
		if (!forward) {
			step = -step;
		}
		flinging = false;
		decelerating = false;
		HorizontalListView.log(listView, HorizontalListView.DEBUG, "scroller.scroll(), mStep=" + step + ",mTotalX=" + totalX);
	}

}
