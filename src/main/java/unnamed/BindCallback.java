/*
 * Single callback through which a login or bind flow reports its result code.
 */
package unnamed;

/** Result of a login or account bind: 0 ok, -2 cancelled by the user, -4 guest account exists, other failure. */
public interface BindCallback {
	void onAuthResult(int code);
}
