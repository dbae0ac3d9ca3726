package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.StationType;
import nl.gallafen.util.Messages;

/**
 * Column showing a station's type.
 */
public final class StationKindColumn extends AbstractColumn
{

    public StationKindColumn()
    {
	super(Messages.getString("station.type"), StationProperty.TYPE);
    }

    @Override
    public Class getValueClass()
    {
	return StationType.class;
    }

    @Override
    public Comparator getComparator()
    {
	// Both rows must be Junctions with non-null types, or compareTo throws.
	return (first, second) -> {
            StationType firstType = ((Junction) first).getType();
            StationType secondType = ((Junction) second).getType();
            return firstType.compareTo(secondType);
	};
    }

    @Override
    public Object getValue(Object object)
    {
	return toValue((Junction) object);
    }

    public Object toValue(Junction station)
    {
	// A null row shows as OTHER.
	return station != null ? station.getType() : StationType.OTHER;
    }
}
