/*
 * Lets the item table talk to an editor: item requests go to acceptItem and selection changes go
 * to selectItem. The untyped ItemHandler arguments are cast to Configurable2.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.itemtable.ItemHandler;

class EditorCallbacks implements ItemHandler {
	final AbstractItemEditor outer;

	EditorCallbacks(AbstractItemEditor outer) {
		this.outer = outer;
	}

	public boolean acceptItem(Configurable2 item) {
		return outer.acceptItem(item);
	}

	public void selectItem(Configurable2 item) {
		outer.selectItem(item);
	}

	public boolean onItemRequest(Object item) {
		return acceptItem((Configurable2)item);
	}

	public void onItemChanged(Object item) {
		selectItem((Configurable2)item);
	}
}
