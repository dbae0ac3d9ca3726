package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ItemType;

/**
 * One configured route item: its number, type, description and value.
 */
final class ItemRouteEntry
{
	private final int number;
	private final ItemType type;
	private final String description;
	private final int value;

	/**
	 * @param number the item number, counted from one
	 * @param type the item type
	 * @param description the description of the item
	 * @param value the value of the item, -1 for none
	 */
	ItemRouteEntry(final int number, final ItemType type, final String description, final int value)
	{
		this.number = number;
		this.type = type;
		this.description = description;
		this.value = value;
	}

	public int getNumber()
	{
		return number;
	}

	public ItemType getType()
	{
		return type;
	}

	public String getDescription()
	{
		return description;
	}

	public int getValue()
	{
		return value;
	}
}
