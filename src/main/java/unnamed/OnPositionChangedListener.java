/*
 * Single-method callback interface that receives an int position.
 */
package unnamed;

public interface OnPositionChangedListener {
	
	public void onPositionChanged(int position);
}
