/*
 * Receives zoom animation frames and a single end-of-animation call.
 */
package unnamed;

public interface ZoomListener {
  public void onFrame(float scale, float x, float y);
  public void onFinish();

}
