/*
 * Passes every length edit to onLengthChanged, so the feedback panel's offset follows the block
 * length.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class LengthListener extends EditorListenerAdapter
{
	final BlockEditorPanel owner;

	LengthListener( final BlockEditorPanel owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onChanged(final Editor editor )
	{
		this.owner.onLengthChanged();
	}
}
