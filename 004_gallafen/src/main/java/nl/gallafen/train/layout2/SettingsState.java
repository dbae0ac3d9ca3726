package nl.gallafen.train.layout2;

/**
 * Parsing position inside the settings element; NONE means directly under it.
 */
enum SettingsState {
	NONE,
	SCALE,
	GAUGE,
	SPEEDS
}
