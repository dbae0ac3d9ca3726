/*
 * Applies the selector's new binding to the form panel on each change, but only while the panel is
 * active. Otherwise the panel's current selection is left as it was.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ValidationListener implements ChangeListener
{
	final DefaultFormPanel owner;

	ValidationListener(DefaultFormPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		if (owner.isActive())
			owner.applyCurrent(owner.getSelectedItem());
	}
}
