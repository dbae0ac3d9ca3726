package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemTypes;

/**
 * Base of the row editors of a car whose value is assigned to a function: the item types decide
 * which assignments the editor offers.
 */
abstract class CarEditorBase extends ComponentEditorBase
{
	private final ItemTypes itemTypes;

	protected CarEditorBase(final ItemTablePanel panel, final ItemTypes itemTypes)
	{
		super(panel);
		this.itemTypes = itemTypes;
	}

	/**
	 * @return the kind of items the value is assigned to
	 */
	protected ItemTypes getItemTypes()
	{
		return itemTypes;
	}
}
