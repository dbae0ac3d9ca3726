package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.LocationItem;
import nl.gallafen.util.Messages;

/**
 * Column showing a feedback location's type.
 */
public final class FeedbackKindColumn extends AbstractColumn
{

    public FeedbackKindColumn()
    {
	super(Messages.getString("feedback.type"), FeedbackProperty.TYPE);
    }

    @Override
    public Comparator getComparator()
    {
	// Assumes both rows are non-null feedback tracks with a non-null type, or compareTo throws.
	return (first, second) -> {
            FeedbackType firstType = ((LocationItem) first).getType();
            FeedbackType secondType = ((LocationItem) second).getType();
            return firstType.compareTo(secondType);
	};
    }

    @Override
    public Object getValue(Object object)
    {
	return toValue((LocationItem) object);
    }

    public Object toValue(LocationItem feedback)
    {
	// A null row shows as OTHER rather than leaving the cell empty.
	return feedback != null ? feedback.getType() : FeedbackType.OTHER;
    }

    @Override
    public Class getValueClass()
    {
        return FeedbackType.class;
    }
}
