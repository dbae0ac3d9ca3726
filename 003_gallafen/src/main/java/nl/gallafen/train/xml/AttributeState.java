/*
 * States for AttributeHandler: outside a value child, or inside one.
 */
package nl.gallafen.train.xml;

enum AttributeState {
	NONE, VALUE
}
