/*
 * A RuntimeException that also carries a numeric code set by subclasses; isSuccess holds while the
 * code stays 0.
 */
package unnamed;

/**
 * Status of a task; thrown as the error that ended it. Code 0 is success.
 */
public class StatusResult extends RuntimeException implements ResultInfo {

	protected int code = 0;

	public StatusResult(String message) {
		super(message);
	}

	public boolean isSuccess() {
		return code == 0;
	}

	public int getCode() {
		return code;
	}
}
