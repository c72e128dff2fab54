/*
 * Failure status that carries the given code in both its message and getCode.
 */
package unnamed;

public class TaskException extends StatusResult {

	public TaskException(int code) {
		super("task failed, code " + code);
		this.code = code;
	}
}
