package nl.gallafen.train.board.edit;

import nl.gallafen.train.item.ItemContext;
import nl.gallafen.train.model.SymbolKind;

/**
 * Makes the item of a signal element and keeps the kind of signal it shows.
 */
public interface SignalFactory extends ItemFactory {

	SymbolKind getSignal(ItemContext context);

	/**
	 * Sets the kind of signal chosen for a new item.
	 */
	void assign(ItemContext context, SymbolKind signal);
}
