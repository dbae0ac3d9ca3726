package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemState;

/**
 * Base of the row editors that set whether an item is in use.
 */
abstract class ActiveItemEditor extends StateChoiceEditor<ItemState>
{
	protected ActiveItemEditor(final ItemTablePanel panel)
	{
		super(panel, "item.state", ItemState.values());
	}
}
