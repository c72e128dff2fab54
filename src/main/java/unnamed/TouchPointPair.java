/*
 * Holds two points and their polar form, meaning the angle and distance from first to second. A
 * caller sets both points, computes the angle and distance, changes distance or angle, then calls
 * updateSecond to move second to match. ImageZoomAnimator uses this order to stretch a vector.
 */
package unnamed;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

/**
 * 2D point pair using angle + distance representation
 */
public class TouchPointPair {
  public final PointF first = new PointF();
  public final PointF second = new PointF();
  /**
   * These fields are written only by computeDistance and computeAngle, or set directly. Until then
   * they are 0, and updateSecond would put second on top of first.
   */
  public float distance, angle;
  
  
  public TouchPointPair() {
    
  }
  
  
  /*
   * Update cartesian representation of second point 
   * from polar representation (distance, angle)
   */
  public void updateSecond() {
    second.x = first.x + FloatMath.cos(angle)*distance;
    second.y = first.y + FloatMath.sin(angle)*distance;
  }
  
  
  public void setFirst(PointF a) {
    first.x = a.x;
    first.y = a.y;
    
  }
  
  
  /**
   * Despite its name, this sets both points, from pointers 0 and 1 of the event. The event must
   * therefore have at least two pointers.
   */
  public void setFirstFromEvent(MotionEvent event) {
    first.x = event.getX(0);
    first.y = event.getY(0);
    second.x = event.getX(1);
    second.y = event.getY(1);
   
  }
  
  /**
   * The result is stored in distance as well as returned, so a caller can scale it before calling
   * updateSecond.
   */
  public float computeDistance() {
    distance = PinchGeometry.distance(first,second);
    return distance;
  }
  
  public void setSecond(PointF a) {
    second.x = a.x;
    second.y = a.y;
    
  }
  
  /**
   * The angle is in radians from atan2, measured from first to second. updateSecond reads it back
   * from the angle field.
   */
  public float computeAngle() {
    angle = PinchGeometry.pointAngle(first,second);
    return angle;
  }

}
