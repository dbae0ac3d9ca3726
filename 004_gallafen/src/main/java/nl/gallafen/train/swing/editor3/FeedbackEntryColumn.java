package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.Sensor;

/**
 * Column for selecting the feedback of each entry.
 */
class FeedbackEntryColumn extends Column {

    FeedbackEntryColumn(FeedbackPanel owner, String label) {
        super(label);
        this.owner = owner;
    }

    final FeedbackPanel owner;


    @Override
    public Class getValueClass() { return Sensor.class; }


    /**
     * Every entry may pick its feedback.
     */
    public boolean canEdit(FeedbackEntry entry) { return true; }

    public Sensor getFeedback(FeedbackEntry entry) { return entry.getBlock(); }

    /**
     * Returns a new entry with the sensor, or null when the value is not a Sensor or is the same
     * instance, meaning no change.
     */
    public FeedbackEntry setFeedback(FeedbackEntry entry, Object value) {
        if (value instanceof Sensor) {
            Sensor other = (Sensor)value;
            if (entry.getBlock() != other) {
                return entry.withBlock(other);
            }
        }
        return null;
    }

    @Override
    public Object convertValue(Object o, Object value) { return setFeedback((FeedbackEntry)o, value); }

    @Override
    public Object getValue(Object o) { return getFeedback((FeedbackEntry)o); }

    @Override
    public boolean isEditable(Object o) { return canEdit((FeedbackEntry)o); }
}
