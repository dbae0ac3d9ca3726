package nl.gallafen.train.swing.selection.lists;

import nl.gallafen.train.swing.models.lists.CarList;

/**
 * The accessories of the cars of the layout, as a list the condition editors of cars offer.
 */
public interface AccessoryList extends CarList {
}
