/*
 * Connects the registry to a form panel. Registry events reload the form's choices, and interface
 * changes reach the form only for the connection it has selected.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.dispatch.TrainControllerBase;

class StateAdapter extends TrainControllerBase
{
	final DefaultFormPanel owner;
	
	StateAdapter(DefaultFormPanel owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleTrainEvent(TrainRegistry items)
	{
		owner.loadRegistry(items);
	}
	
	@Override
	public void handlePair(Connection2 item, InterfaceChange change)
	{
		// Identity check against the connection of the selected binding, so events of other
		// connections are dropped.
		if (owner.getSelectedDevice() == item)
			owner.onInterfaceChanged(item, change);
	}
}
