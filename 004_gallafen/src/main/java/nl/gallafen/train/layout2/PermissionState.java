/*
 * Tracks whether PermissionsHandler is currently inside a block child element.
 */
package nl.gallafen.train.layout2;

enum PermissionState
{
  NONE, BLOCK
}
