/*
 * A column with a blank header, applying to the given property kind, that shows each accessory
 * row's WagonType and sorts rows by it.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.WagonType;
import nl.gallafen.train.model.PropertyKind;

public final class ItemKindColumn extends AbstractColumn
{


	public ItemKindColumn(PropertyKind page)
	{
		super(" ", page);
	}

	@Override
	public Class getValueClass()
	{
		return WagonType.class;
	}

		@Override
		public Comparator getComparator()
		{
			// Sorts by the enum order of WagonType; a null kind throws.
			return (first, second) -> {
                            WagonType firstType = ((Accessories) first).getKind();
                            WagonType secondType = ((Accessories) second).getKind();
                            return firstType.compareTo(secondType);
			};
		}

	@Override
	public Object getValue(Object object)
		{
		// Rows that are not Accessories throw ClassCastException, and the value is the kind as
		// returned, null included.
		return toValue((Accessories) object);
		}

	public WagonType toValue(Accessories wagon)
	{
		return wagon.getKind();
	}

}
