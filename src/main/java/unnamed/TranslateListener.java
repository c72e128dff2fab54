/*
 * Receives each position computed by a translate animation.
 */
package unnamed;

public interface TranslateListener {
  public void onTranslate(float x, float y);

}
