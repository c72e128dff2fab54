/*
 * Moves an image linearly toward a target position over 100 ms. It reports each interpolated
 * position to a TranslateListener. The caller drives it by passing elapsed time to update, and it
 * returns false once the target has been reached.
 */
package unnamed;

import com.wellatro.nanshen.ui.pinch2zoom.GestureImageView;

public class ImageTranslateAnimator implements GestureAnimation {
  /**
   * Because this starts true, the first update reads the image's current position as the start
   * point.
   */
  private boolean started = true;
  private long duration = 100;
  private long elapsed = 0;
  private float startX, startY;
  private float targetX, targetY;
  private TranslateListener listener;
  
  public ImageTranslateAnimator() {
    
  }
  
  
  public void setTarget(float x, float y) {
    targetX = x;
    targetY = y;
  }

  public void setListener(TranslateListener l) {
    listener = l;
  }
  
  
  
  @Override
  public boolean update(GestureImageView view, long t) {
    boolean activeAnimation = false;
    // Time is added before the position is computed. Even the first frame moves forward by t.
    elapsed += t;
    
    if (started) {
      started = false;
      startX = view.getImageX();
      startY = view.getImageY();
    }
    
    if (elapsed < duration) {
      // For example, with 50 ms elapsed the fraction is 0.5. A start x of 0 with target 200 then
      // gives x = 100.
      float percent = ((float)elapsed)/((float)duration);

      float x = startX + (targetX - startX) * percent;
      float y = startY + (targetY - startY) * percent;
      
      if (listener!=null) {
        listener.onTranslate(x,y);
      }
      
      activeAnimation = true;
    } else {
      if (listener!=null) {
        listener.onTranslate(targetX, targetY);
      }
    }
    
    
    return activeAnimation;
  }

}
