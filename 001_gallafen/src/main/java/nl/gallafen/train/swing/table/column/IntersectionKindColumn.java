package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.IntersectionProperty;
import nl.gallafen.train.model.PartKind;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.util.Messages;

/**
 * Column showing an intersection's part kind.
 */
public final class IntersectionKindColumn extends AbstractColumn
{

    public IntersectionKindColumn()
    {
	super(Messages.getString("intersection.type"), IntersectionProperty.TYPE);
    }

    @Override
    public Class getValueClass()
    {
	return PartKind.class;
    }

    @Override
    public Comparator getComparator()
    {
	// Both rows must be PartSource with a non-null kind; a null kind throws on compareTo.
	return (first, second) -> {
            PartKind firstType = ((PartSource) first).getKind();
            PartKind secondType = ((PartSource) second).getKind();
            return firstType.compareTo(secondType);
	};
    }

    @Override
    public Object getValue(Object object)
    {
	return toValue((PartSource) object);
    }

    public Object toValue(PartSource intersection)
    {
	// A null row shows as OTHER.
	return intersection != null ? intersection.getKind() : PartKind.OTHER;
    }
}
