package nl.gallafen.train.model;

/**
 * An action that writes a message to the log.
 */
public final class LogAction extends Action {

	private final String message;

	public LogAction(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
