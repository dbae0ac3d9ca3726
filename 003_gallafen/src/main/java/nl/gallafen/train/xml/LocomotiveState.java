/*
 * Child-element states through which LocomotiveParser moves while reading one locomotive element
 * and its children.
 */
package nl.gallafen.train.xml;

enum LocomotiveState {
	NONE,
	DESCRIPTION,
	ID,
	OPTIONS,
	INTERFACE,
	ADDRESS,
	DECODER,
	CONFIGURATION,
	SPEED_CONTROL,
	SPEED,
	SPEED_LIMIT,
	ACCELERATION,
	DECELERATION,
	DELAY,
	LENGTH,
	FEEDBACK,
	IMAGE,
	FUNCTIONS,
	PERMISSIONS,
	MAINTENANCE,
	FUEL,
	TOTAL,
	COMMENT
}
