/*
 * Accepts an item added to a table only when the switchboard panel's selectItemFor returns true
 * for it; the table argument plays no part.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.editor4.DefaultListener;

class ItemFilter extends DefaultListener {
	ItemFilter(SwitchboardPanel3 switchboard) {
		this.owner = switchboard;
	}

	@Override
	public boolean onAdd(Object table, Object item) {
		return accepts(table, (Item2) item);
	}

	public boolean accepts(Object table, Item2 item) {
		return owner.selectItemFor(item);
	}

	final SwitchboardPanel3 owner;
}
