/*
 * Frame step for image animations; callers keep calling update until it returns false.
 */
package unnamed;

import com.wellatro.nanshen.ui.pinch2zoom.GestureImageView;

/**
 * One step of an image animation; returns true while more frames are needed.
 */
public interface GestureAnimation {
	boolean update(GestureImageView view, long elapsedMs);
}
