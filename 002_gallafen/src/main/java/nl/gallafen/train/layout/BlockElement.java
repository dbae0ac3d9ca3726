/*
 * Type joining Placeable and LaneTileSupport, with no members of its own.
 */
package nl.gallafen.train.layout;

public interface BlockElement extends Placeable, LaneTileSupport {
}
