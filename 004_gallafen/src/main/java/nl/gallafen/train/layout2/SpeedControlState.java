package nl.gallafen.train.layout2;

/**
 * Parse states: outside an entry, or inside a speed step.
 */
enum SpeedControlState {
	NONE,
	STEP
}
