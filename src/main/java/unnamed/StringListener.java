/*
 * Single-method callback that receives one string, named url.
 */
package unnamed;

public interface StringListener {

	public void onString(String url);
}
