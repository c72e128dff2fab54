/*
 * Advances the gear angle by 10 degrees, wrapping at 360 (350 becomes 0), and asks the view for
 * the next step.
 */
package unnamed;

import com.wellatro.nanshen.ui.guide.GuideGearAnimation;

/**
 * One animation step of the guide's gears; it reschedules itself while the view is attached.
 */
public class GearRotationRunnable implements Runnable {
	final GuideGearAnimation view;

	public GearRotationRunnable(GuideGearAnimation view) {
		this.view = view;
	}

	@Override
	public void run() {
		// Once the view is detached no new step is scheduled, so the chain stops.
		if (view.attached) {
			GuideGearAnimation.setAngle(view, (GuideGearAnimation.getAngle(view) + 10) % 360);
			GuideGearAnimation.continueRotation(view);
		}
	}
}
