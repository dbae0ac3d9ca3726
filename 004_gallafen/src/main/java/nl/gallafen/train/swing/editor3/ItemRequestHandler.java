/*
 * Passes item requests from the object browser to the switchboard, which selects the item's cell
 * in some tab; the result says whether any tab held it.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.itemtable.DefaultListener;

class ItemRequestHandler extends DefaultListener {

	final SwitchboardController	owner;

	ItemRequestHandler(SwitchboardController switchboard) {
		super();
		owner = switchboard;
	}

	@Override
	public boolean onItemRequest(Object item) {
		return owner.selectItemInTabs(item);
	}

}
