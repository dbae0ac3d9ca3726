package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the block type selector, not the tabs; any type change refreshes type-dependent
 * state.
 */
class BlockEditorTabListener implements ChangeListener
{
	final BlockEditorPanel owner;

	BlockEditorTabListener( final BlockEditorPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged( final ChangeEvent e )
	{
		this.owner.refreshSelection();
	}
}
