package nl.gallafen.train.model.element;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.TrackElement;

/**
 * A light placed on the layout, as an item that can be dragged onto a layout cell.
 */
public interface Light extends Item, TrackElement {
}
