/*
 * Two-method view of an outcome: a success flag and a numeric code.
 */
package unnamed;

/**
 * Outcome of a task or an API call: the transport status and the server's answer share it.
 */
public interface ResultInfo {

	boolean isSuccess();

	int getCode();
}
