/*
 * Forwards each Central event to the item menu panel. The panel stores it, enables add and remove
 * only for multi-interface centrals, and passes it to every tab.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.license.Central;
import nl.gallafen.train.swing.dispatch.EdtDispatchEventBase;

class SelectionAdapter extends EdtDispatchEventBase
{
	final ItemMenuPanel owner;

	SelectionAdapter(ItemMenuPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void handleEvent(Central event)
	{
		owner.setSelection(event);
	}
}
