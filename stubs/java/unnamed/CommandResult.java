// Stand-in for the Xiaomi push SDK's command result (register, set-alias, ...).
package unnamed;

import java.util.List;

/**
 * Holds its constructor's values; commandTime is taken from the clock when the object is built.
 */
public class CommandResult {
	private final String command;
	private final List<String> arguments;
	private final String reason;
	private final long commandTime = System.currentTimeMillis();

	public CommandResult(String command, List<String> arguments, String reason) {
		this.command = command;
		this.arguments = arguments;
		this.reason = reason;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getArguments() {
		return arguments;
	}

	public long getCommandTime() {
		return commandTime;
	}

	public String getReason() {
		return reason;
	}

	@Override
	public String toString() {
		return "command=" + command + " arguments=" + arguments + " reason=" + reason;
	}
}
