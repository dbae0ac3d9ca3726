/*
 * A column with a blank header that shows each locomotive row's power type as a LocomotiveType and
 * sorts rows by it, and it applies to the property kind passed in.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.PropertyKind;

public final class KindColumn extends AbstractColumn
{


	public KindColumn(PropertyKind page)
	{
		super(" ", page);
	}

	@Override
	public Class getValueClass()
	{
		return LocomotiveType.class;
	}

	@Override
	public Comparator getComparator()
	{
		// Sorts by the enum order of LocomotiveType; a null power type throws.
		return (first, second) -> {
            LocomotiveType firstType = ((Locomotive) first).getPowerType();
            LocomotiveType secondType = ((Locomotive) second).getPowerType();
            return firstType.compareTo(secondType);
		};
	}

	@Override
	public Object getValue(Object object)
	{
		// Rows that are not Locomotive throw ClassCastException.
		return toValue((Locomotive) object);
	}

	public LocomotiveType toValue(Locomotive loco)
	{
		return loco.getPowerType();
	}
}
