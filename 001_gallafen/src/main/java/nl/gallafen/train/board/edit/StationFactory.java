package nl.gallafen.train.board.edit;

import nl.gallafen.train.core.items.StationItem;

/**
 * Makes the item of a station element, which is itself the station item the editor selects.
 */
public interface StationFactory extends ItemFactory, StationItem {
}
