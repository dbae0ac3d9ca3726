/*
 * Handles the fill button: while the owner is editing it refills feedbacks, signals and aspects
 * from the selection through resetAll, and otherwise does nothing.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillAutoListener2 implements ActionListener
{
	final BlockEditorPanel owner;

	FillAutoListener2( final BlockEditorPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed( final ActionEvent e )
	{
		if ( this.owner.isEditing() )
		{
			this.owner.resetAll();
		}
	}
}
