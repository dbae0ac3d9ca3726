package nl.gallafen.train.xml;

/**
 * The child element being read by CompositionHandler; NONE between elements.
 */
enum CompositionMode {
	NONE,
	LOC,
	WAGON,
	ITEM
}
