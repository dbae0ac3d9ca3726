/*
 * Child-element states through which TrainParser moves while reading one train element.
 */
package nl.gallafen.train.xml;

enum TrainState {
	NONE,
	DESCRIPTION,
	ID,
	OPTIONS,
	TYPE,
	LENGTH,
	OLD_SPEED,
	PERMISSIONS,
	FUNCTIONS,
	COMPOSITION,
	ROUTES,
	ROUTE,
	COMMENT
}
