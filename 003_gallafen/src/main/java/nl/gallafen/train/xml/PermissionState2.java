/*
 * Tells PermissionHandler whether it is between children or inside a block child.
 */
package nl.gallafen.train.xml;

enum PermissionState2 {
    NONE,
    BLOCK
}
