/*
 * Action listener that asks the owning image chooser panel to reload its image on any action. The
 * event is not read.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateListener implements ActionListener
{
	final ImageChooserPanel owner;

	UpdateListener(ImageChooserPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.reloadImage();
	}
}
