/*
 * Status for a request that could not be sent, with the code ErrorCodes.OTHER.
 */
package unnamed;

// The request could not be sent at all (e.g. an https url).
public class RequestException extends StatusResult {

	public RequestException() {
		super("request not supported");
		this.code = ErrorCodes.OTHER;
	}
}
