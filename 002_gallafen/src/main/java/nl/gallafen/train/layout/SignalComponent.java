/*
 * Type joining Placeable and SwitchableTile, with no members of its own.
 */
package nl.gallafen.train.layout;

public interface SignalComponent extends Placeable, SwitchableTile {
}
