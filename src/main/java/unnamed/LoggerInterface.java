/*
 * Minimal logging contract with debug output only, with and without a throwable.
 */
package unnamed;

public interface LoggerInterface {

	void debug(String msg);

	void debug(String msg, Throwable t);
}
