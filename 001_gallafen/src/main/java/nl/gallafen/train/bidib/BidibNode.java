package nl.gallafen.train.bidib;

import nl.gallafen.train.control.ItemHandler;

/**
 * Marker interface.
 */
public interface BidibNode extends ItemHandler {
}
