package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * One locomotive, wagon or car of the rolling stock of a layout.
 */
public interface StockItem extends ResourceItem {
}
