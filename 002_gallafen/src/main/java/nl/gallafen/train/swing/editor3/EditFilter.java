package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.StockItem;

/**
 * Accepts the items that have a name: items are added to a collection by their name.
 */
final class EditFilter implements EditPredicate {

	@Override
	public boolean accepts(StockItem item) {
		final String name = item.getName();
		return name != null && !name.isEmpty();
	}
}
