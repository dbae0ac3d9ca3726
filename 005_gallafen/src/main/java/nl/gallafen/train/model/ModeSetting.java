package nl.gallafen.train.model;

/**
 * The mode an action sets an item to.
 */
public final class ModeSetting {

	private final Mode mode;

	public ModeSetting(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}
}
