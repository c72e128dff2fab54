package unnamed;

import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;

public class PinchGeometry {

  // compute angle between 2 points
  public static float angle(float x0, float y0,float x1, float y1) {
      // Result is in radians in the range -pi to pi, measured from (x0,y0) toward (x1,y1); a
      // zero-length pair gives 0.
      return (float)Math.atan2(y1-y0,x1-x0);      
  }

  // compute distance between 2 points
  public static float distance(PointF p0, PointF p1) {
    float dx = p0.x-p1.x;
    float dy = p0.y-p1.y;
    return FloatMath.sqrt(dx*dx + dy*dy);    
  }

  // compute distance between 2 points in a multi-touch event
  public static float eventDistance(MotionEvent event) {
    // Reads pointers at index 0 and 1, so the event must carry at least two pointers or getX(1)
    // throws.
    float dx = event.getX(0)-event.getX(1);
    float dy = event.getY(0)-event.getY(1);
    return FloatMath.sqrt(dx*dx + dy*dy);    
  }

  // compute midpoint between 2 points
  public static void midpoint(float x0, float y0,float x1, float y1, PointF mid) {
    mid.x = (x0 + x1) / 2.0f;
    mid.y = (y0 + y1) / 2.0f;
  }

  // compute midpoint between 2 pointers in a multi-touch event
  public static void eventMidpoint(MotionEvent event, PointF mid) {
    // Same two-pointer precondition as eventDistance; the result is written into mid rather than
    // returned.
    midpoint(event.getX(0),event.getY(0),event.getX(1),event.getY(1),mid);    
  }

  // compute angle of 2 points
  public static float pointAngle(PointF p0, PointF p1) {
      return  angle(p0.x,p0.y,p1.x,p1.y);
  }
}
