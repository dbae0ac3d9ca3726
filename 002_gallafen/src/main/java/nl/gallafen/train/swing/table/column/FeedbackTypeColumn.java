/*
 * Table column that shows each rail item's feedback type and sorts rows by the natural order of
 * those types.
 */
package nl.gallafen.train.swing.table.column;

import java.util.Comparator;

import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.FeedbackProperty;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.util.Messages;

/** Column for displaying feedback type */
public final class FeedbackTypeColumn extends BaseColumn {

    /** Initializes a new instance of the {@link FeedbackTypeColumn} class */
    public FeedbackTypeColumn() {
        super(Messages.get("feedback.type"), FeedbackProperty.TYPE);
    }

    @Override
    public Class getValueClass() {
        return FeedbackType.class;
    }

    /** Gets feedback type */
    public Object feedbackType(RailItem item) {
        // A null row displays OTHER instead of failing.
        return item != null ? item.getFeedbackType() : FeedbackType.OTHER;
    }

    @Override
    public Object value(Object value) {
        return feedbackType((RailItem) value);
    }

    @Override
    public Comparator<RailItem> comparator() {
        return (a, b) -> {
            // Unlike feedbackType, the comparator reads the type without a null check, so both
            // rows must be non-null.
            final var ta = a.getFeedbackType();
            final var tb = b.getFeedbackType();

            return ta.compareTo(tb);
        };
    }
}
