/*
 * Receives a post outcome: 0 on success, -1 on failure and -2 for one mapped server error.
 */
package unnamed;

public interface PostResultCallback {
	public void onPostResult(int errCode);

}
