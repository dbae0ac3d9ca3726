package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Configurable;

/**
 * The order of the rows of the vehicle table: by one property of the vehicles, then by name.
 * {@link #NONE} leaves every row where it is.
 */
enum ColumnKey implements Comparator<ItemRow2<? extends Configurable>>
{
	NONE(SortKey.NONE),
	ADDRESS(SortKey.ADDRESS),
	NAME(SortKey.NAME),
	DESCRIPTION(SortKey.DESCRIPTION),
	TYPE(SortKey.TYPE),
	ROUTE(SortKey.ROUTE),
	DECODER(SortKey.DECODER),
	INTERFACE(SortKey.INTERFACE);

	private final SortKey key;

	ColumnKey(SortKey key)
	{
		this.key = key;
	}

	/**
	 * Whether the entry of this key starts a group of its own in the sort menu.
	 */
	public boolean isFirst()
	{
		return this == NONE;
	}

	@Override
	public int compare(ItemRow2<? extends Configurable> first, ItemRow2<? extends Configurable> second)
	{
		return key.locoComparator().compare(first.getItem(), second.getItem());
	}
}
