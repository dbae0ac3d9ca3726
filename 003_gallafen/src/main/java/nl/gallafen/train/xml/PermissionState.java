/*
 * Package-private enum with two constants, NONE and PERMISSION, naming states.
 */
package nl.gallafen.train.xml;

enum PermissionState {
	NONE, PERMISSION
}
