/*
 * Animates a zoom over 200 ms toward targetScale times the image's current scale. It also moves
 * the image so a chosen touch point stays anchored, or, when zooming out, so the image heads to
 * the view centre. On the first update it reads the start state and computes the scale and
 * position changes. Each later update interpolates them and sends frames to a ZoomListener, which
 * gets onFinish at the end. Call reset before reusing the instance.
 */
package unnamed;

import android.graphics.PointF;

import com.wellatro.nanshen.ui.pinch2zoom.GestureImageView;

public class ImageZoomAnimator implements GestureAnimation {
  private boolean started = true;
  private long duration = 200;
  private long elapsed = 0;
  private float startImageX, startImageY, startScale;
  private float startX, startY, targetScale;
  private ZoomListener listener;
  
  // animation data
  private float deltaX, deltaY, deltaScale;
  
  public ImageZoomAnimator() {
    
  }
  
  
  /**
   * Clears the timer and marks the start state to be read again on the next update. Without it, a
   * reused animator would finish at once with stale deltas.
   */
  public void reset() {
    started = true;
    elapsed = 0;
  }
  
  
  public void setTargetScale(float s) {
    targetScale = s;
  }
  
  public void setStartX(float px) {
    startX = px;
  }
  
  public void setStartY(float py) {
    startY = py;
  }

  
  
  public void setListener(ZoomListener l) {
    listener = l;
  }
  
  
  
  @Override
  public boolean update(GestureImageView view, long t) {
    boolean activeAnimation = false;
    
    
    if (started) {
      started = false;
      
      // read initial image position and scale 
      startImageX = view.getImageX();
      startImageY = view.getImageY();
      startScale = view.getScale();
      
      // animation goal
      deltaScale = targetScale * startScale - startScale;

      // compute a zoom vector
      if (deltaScale > 0) {
        // Stretches the vector from the touch point to the image position by targetScale. For
        // example, touch (100,100) and image (150,100) with target 2 put the image at (200,100),
        // so deltaX is 100.
        TouchPointPair ptp = new TouchPointPair();
        ptp.setFirst(new PointF(startX,startY));
        ptp.setSecond(new PointF(startImageX,startImageY));
        ptp.computeAngle();
        ptp.distance = ptp.computeDistance()*targetScale;
        ptp.updateSecond();
        
        deltaX = ptp.second.x-startImageX;
        deltaY = ptp.second.y-startImageY;
        
        
        
      } else {  
        // move the image toward the view center
        deltaX = view.getCenterX()-startImageX;
        deltaY = view.getCenterY()-startImageY;
      }

    }
    
    // animate
    elapsed += t;
    // If the first call has t = 0, percent is 0. No frame is sent, but the animation still reports
    // itself as active.
    float percent = ((float)elapsed)/((float)duration);
    
    if (percent<1.0f) {
      
      if (percent>0) {
        float scale = startScale + deltaScale*percent;
        float x = startImageX + deltaX*percent;
        float y = startImageY + deltaY*percent;
        
        if (listener!=null) {
          listener.onFrame(scale,x,y);
        } 
      }
      activeAnimation = true;
    } else {
      // The final frame uses the full deltas, so the end state is exact, however far the last step
      // overshot.
      float scale = startScale + deltaScale;
      float x = startImageX + deltaX;
      float y = startImageY + deltaY;
      
      if (listener!=null) {
        listener.onFrame(scale,x,y);
        listener.onFinish();
      }
    }

    
    return activeAnimation;
  }

}
