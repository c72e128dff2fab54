/*
 * A StatusResult whose message and code both come from the given failure code.
 */
package unnamed;

public class AuthException extends StatusResult {

	public AuthException(int code) {
		super("request failed, code " + code);
		this.code = code;
	}
}
