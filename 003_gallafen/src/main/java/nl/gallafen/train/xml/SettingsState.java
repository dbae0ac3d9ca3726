/*
 * Parse states for SettingsHandler, one per kind of open child.
 */
package nl.gallafen.train.xml;

enum SettingsState {
	NONE, SCALE, OPTIONS, TRAIN, TRAIN_GAUGE, TRAIN_SPEEDS,
	TRAIN_OPTIONS, CAR, CAR_OPTIONS, COMMENT
}
