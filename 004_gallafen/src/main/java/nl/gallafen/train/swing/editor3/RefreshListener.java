/*
 * Action listener that asks the owning image chooser panel to reload from its zip on any action.
 * The event is not read.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener
{
	final ImageChooserPanel owner;

	RefreshListener(ImageChooserPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.reloadFromZip();
	}
}
