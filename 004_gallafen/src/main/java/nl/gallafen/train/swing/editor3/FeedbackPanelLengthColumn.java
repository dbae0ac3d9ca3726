package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.Column;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.Sensor;

/**
 * A column to edit the length of the feedback of each entry.
 *
 * Only occupancy feedbacks can be edited.
 */
class FeedbackPanelLengthColumn extends Column {

    FeedbackPanelLengthColumn(FeedbackPanel owner, String label) {
        super(label);
        this.owner = owner;
    }

    final FeedbackPanel owner;


    @Override
    public Class getValueClass() { return Float.class; }


    /**
     * Null when the entry has no feedback, leaving the cell empty.
     */
    public Float getLength(FeedbackEntry entry) {
        Sensor feedback = entry.getBlock();
        return feedback != null ? feedback.getLength() : null;
    }

    /**
     * Mutates the sensor in place and returns the same entry, so the length change applies to
     * every entry sharing that sensor.
     */
    public FeedbackEntry setLength(FeedbackEntry entry, Object o) {
        Sensor feedback = entry.getBlock();
        if (feedback != null && o instanceof Number) {
            float value = ((Number)o).floatValue();
            feedback.setLength(value);
            return entry;
        }
        return null;
    }

    public boolean isEnabled(FeedbackEntry entry) { return true; }

    /**
     * Every row is repainted after an edit, since one length change can move positions shown in
     * other rows.
     */
    @Override
    public boolean needsRepaint(Object o) { return isEnabled((FeedbackEntry)o); }

    /**
     * Only occupancy feedbacks have an editable length.
     */
    public boolean isLengthEditable(FeedbackEntry entry) {
        Sensor feedback = entry.getBlock();
        return feedback != null && feedback.getType().isOccupancy();
    }

    @Override
    public Object convertValue(Object o, Object value) { return setLength((FeedbackEntry)o, value); }

    @Override
    public Object getValue(Object o) { return getLength((FeedbackEntry)o); }

    @Override
    public boolean isEditable(Object o) { return isLengthEditable((FeedbackEntry)o); }
}
