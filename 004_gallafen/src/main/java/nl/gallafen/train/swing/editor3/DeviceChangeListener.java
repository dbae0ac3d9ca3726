/*
 * Change listener that has the owning interface panel reload from the bus on every change event.
 * The event content is not read.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DeviceChangeListener implements ChangeListener
{
	final InterfacePanel2 owner;

	DeviceChangeListener(InterfacePanel2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		owner.reloadFromBus();
	}
}
