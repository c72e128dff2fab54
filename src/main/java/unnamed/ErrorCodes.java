/*
 * Constants only: 10 to 15 are request and parsing failures, and 20 to 23 concern the child tasks
 * of a task.
 */
package unnamed;

/**
 * Task status codes. The transport codes 2 (other error), 3 (no network) and 4 (I/O or host
 * error) are also written as literals by the callers.
 */
public final class ErrorCodes {
	public static final int OTHER = 2;

	public static final int NOT_IMPLEMENTED = 10;
	public static final int MALFORMED_URL = 11;
	public static final int READ_FAILED = 12;
	public static final int PARSE_JSON_FAILED = 13;
	public static final int PARSE_TEXT_FAILED = 14;
	public static final int PARSE_ERROR = 15;

	public static final int NO_CHILDREN = 20;
	public static final int CHILD_NOT_FOUND = 21;
	public static final int CHILD_NOT_FINISHED = 22;
	public static final int CHILD_FAILED = 23;
}
