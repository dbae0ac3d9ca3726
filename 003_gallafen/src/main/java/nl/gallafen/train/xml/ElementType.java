/*
 * Package-private enum of element kinds, with NONE as the first constant.
 */
package nl.gallafen.train.xml;

enum ElementType {
	NONE,

	DESCRIPTION,

	ID,

	OPTIONS,

	INTERFACE,

	ADDRESS,

	DECODER,

	CONFIGURATION,

	TYPE,

	LENGTH,

	FEEDBACK,

	IMAGE,

	SPEED,

	SPEED_LIMIT,

	FUNCTIONS,

	PERMISSIONS,

	COMMENT,
}
