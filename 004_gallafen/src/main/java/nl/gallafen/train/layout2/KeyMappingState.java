package nl.gallafen.train.layout2;

/**
 * NONE outside a key, KEY inside a key element, ITEM inside one of its target elements.
 */
enum KeyMappingState {
	NONE,
	KEY,
	ITEM
}
