package nl.gallafen.train.model.element;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Item;

/**
 * A booster placed on the layout, as an item that can be dragged onto a layout cell; a block
 * takes it as the accessory that powers it.
 */
public interface Booster extends Item, Accessory {
}
