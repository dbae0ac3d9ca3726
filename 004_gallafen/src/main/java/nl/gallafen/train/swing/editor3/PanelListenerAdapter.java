/*
 * Editor listener that runs on every change of an edited value. It first tells the owning
 * accessory panel that it changed, then has the panel reset its function.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.EditorListenerAdapter;
import nl.gallafen.swing.editor.Editor;

class PanelListenerAdapter extends EditorListenerAdapter
{
	final AccessoryPanel3 owner;

	PanelListenerAdapter(AccessoryPanel3 owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public void onChanged(Editor editor)
	{
		owner.notifyChanged();
		owner.resetFunction();
	}
}
