/*
 * Handles the show-all checkbox: while the owner is editing it rebuilds the pick lists through
 * updateTrackLists, choosing selection-limited or full lists.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowAllListener2 implements ActionListener
{
	final BlockEditorPanel owner;

	ShowAllListener2( final BlockEditorPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed( final ActionEvent e )
	{
		if ( this.owner.isEditing() )
		{
			this.owner.updateTrackLists();
		}
	}
}
