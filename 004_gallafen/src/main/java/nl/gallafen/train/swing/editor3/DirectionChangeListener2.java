/*
 * Forwards each change of the direction-dependent checkbox to onDirectionChanged, which switches
 * between one shared speed editor and separate previous and next editors.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class DirectionChangeListener2 extends EditorListenerAdapter
{
	final BlockEditorPanel owner;

	DirectionChangeListener2( final BlockEditorPanel owner )
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onChanged( final Editor editor )
	{
		this.owner.onDirectionChanged();
	}
}
