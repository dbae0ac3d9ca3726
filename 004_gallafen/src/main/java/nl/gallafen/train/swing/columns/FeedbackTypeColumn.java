/*
 * Shows the FeedbackType of a Sensor, keyed on PropertyKey.TYPE under the localized feedback.type
 * heading, and sorts rows by that type with FeedbackTypeComparator.
 */
package nl.gallafen.train.swing.columns;

import java.util.Comparator;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

public class FeedbackTypeColumn extends TrainColumn {

    public FeedbackTypeColumn() {
        super(Messages.get("feedback.type"), PropertyKey.TYPE);
    }

    @Override
    public Class getValueClass() {
        return FeedbackType.class;
    }

    public Object getFeedbackType(Sensor feedback) {
        // A null sensor shows as FeedbackType.OTHER rather than as a null value.
        return feedback != null ? feedback.getType() : FeedbackType.OTHER;
    }

    @Override
    public Comparator getComparator() { return new FeedbackTypeComparator(this); }

    @Override
    public Object getValue(Object o) { return getFeedbackType((Sensor)o); }
}
