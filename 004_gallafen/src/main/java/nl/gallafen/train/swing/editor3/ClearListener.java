/*
 * Button listener that has the owning image chooser panel store its current icon on any action
 * event. The event itself is not read.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener
{
	final ImageChooserPanel owner;

	ClearListener(ImageChooserPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.storeCurrentIcon();
	}
}
