package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.StockItem;

/**
 * Tells which items of the rolling stock may be chosen for editing.
 */
interface EditPredicate {

	boolean accepts(StockItem item);
}
