package nl.gallafen.train.settings;

/**
 * The user settings that panels follow while the program runs.
 */
public final class Settings {

	private final boolean expertMode;

	public Settings(boolean expertMode) {
		this.expertMode = expertMode;
	}

	/**
	 * @return whether the user works in expert mode
	 */
	public boolean isExpertMode() {
		return expertMode;
	}
}
