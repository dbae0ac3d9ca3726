package nl.gallafen.train.layout.tile;

import nl.gallafen.train.layout.StopHolder;

/**
 * A board item holding a stop that takes a chain of vehicles, such as wagon details dropped on it.
 */
public interface ChainStopTile extends StopHolder {
}
