package nl.gallafen.train.item;

import nl.gallafen.train.layout.BoardItem;

/**
 * The editor in which board items are edited; it builds the popup menu of an item.
 */
public interface EditContext {

    Popup createPopup(BoardItem item);
}
