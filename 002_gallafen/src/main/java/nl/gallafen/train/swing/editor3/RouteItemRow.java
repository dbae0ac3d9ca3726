package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ItemType;

/**
 * One numbered row of the route item table; it is in use exactly when its type is not null, and a
 * value of -1 means no value.
 */
final class RouteItemRow
{
	private final Integer number;
	private ItemType type;
	private String description;
	private int value;

	public RouteItemRow(final int n)
	{
		this.number = n;
		this.description = "";
		this.value = -1;
	}

	public void clear()
	{
		this.type = null;
		this.description = "";
		this.value = -1;
	}

	public boolean isUsed()
	{
		return type != null;
	}

	public Integer getNumber()
	{
		return number;
	}

	public ItemType getType()
	{
		return type;
	}

	public void setType(final ItemType type)
	{
		this.type = type;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(final String description)
	{
		this.description = description;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(final int value)
	{
		this.value = value;
	}
}
