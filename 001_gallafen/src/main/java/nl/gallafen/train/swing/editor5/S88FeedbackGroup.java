package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.ChangeNotifier;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.message.feedback.FeedbackValues;
import nl.gallafen.util.Messages;

/**
 * Widget group for entering S88 feedback connector addresses.
 * <p>
 * All fields use a range of 0 to 31.
 * </p>
 */
public final class S88FeedbackGroup {

    /** Highest valid S88 address. */
    private static final int MAX_ADDRESS = 31;

    /** Prefix for S88 connector labels, with trailing space. */
    private static final String PREFIX = '.' + Messages.getString("interface.feedback.s88.connector") + ' ';

    /** Roman numerals for the first 16 connector labels. */
    private static final String[] NUMERALS = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII",
            "IX", "X", "XI", "XII", "XIII", "XIV", "XV", "XVI" };

    /** List of S88 address fields. */
    private IntField[] fields;

    /** Notifier that handles field changes. */
    private final ChangeNotifier notifier;

    /** Constructs an S88 feedback group. */
    public S88FeedbackGroup() {
        // Starts with no fields, so unbindAll, reset, setEnabled and the value methods do nothing
        // until one of the set-up methods has run.
        this.fields = new IntField[0];
        // One notifier serves every set of fields this group creates; its binding is what bindAll
        // attaches and unbindAll detaches.
        this.notifier = new ChangeNotifier(this);
    }

    /**
     * Registers a change listener on the controller.
     *
     * @param listener  the change listener
     */
    public void setChangeListener(ChangeListener listener) {
        notifier.setChangeListener(listener);
    }

    /**
     * Attaches the notifier's binding to each current field, so an edit in any field reaches the
     * change listener.
     */
    private void bindAll() {
        ValueListener binding = notifier.asListener();
        for (IntField field : fields) {
            field.addListener(binding);
        }
    }

    /**
     * Called before the array is replaced, so the fields being dropped no longer report changes
     * through the notifier.
     */
    private void unbindAll() {
        ValueListener binding = notifier.asListener();
        for (IntField field : fields) {
            field.removeListener(binding);
        }
    }

    /**
     * Initializes three S88 fields for the left, middle and right connector.
     * <p>
     * Any previous fields are removed.
     * </p>
     */
    public void useDefaultConnectors() {
        // The old fields are unbound before they are dropped, and the new ones are bound only
        // after all three exist.
        unbindAll();
        fields = new IntField[3];
        fields[0] = IntField.create("interface.feedback.s88.left", 0, MAX_ADDRESS, 1, 0);
        fields[1] = IntField.create("interface.feedback.s88.middle", 0, MAX_ADDRESS, 1, 0);
        fields[2] = IntField.create("interface.feedback.s88.right", 0, MAX_ADDRESS, 1, 0);
        bindAll();
    }

    /**
     * Sets the S88 count.  The default value for all fields is zero.
     * Connectors are labeled with the prefix followed by
     * <code>1</code>, <code>2</code>, <code>3</code>, and so on.
     * <p>
     * Any previous fields are removed.
     * </p>
     * @param count  the number of S88 fields
     */
    public void setCount(int count) {
        unbindAll();
        // A negative count throws NegativeArraySizeException here, after the old fields have
        // already been unbound. A count of zero leaves the group empty.
        fields = new IntField[count];
        for (int i = 0;  i < count;  ++i) {
            // Labels are numbered from 1, so with a count of 3 they end in "1", "2" and "3".
            String label = (PREFIX + (1 + i));
            fields[i] = IntField.create(label, 0, MAX_ADDRESS, 1, 0);
        }
        bindAll();
    }

    /**
     * Initializes the fields for the given S88 count.  The default
     * value for all fields is zero.
     * Connectors are labeled with the prefix followed by
     * <code>I</code>, <code>II</code>, <code>III</code>, and so on;
     * beyond the known numerals, decimal numbers are used.
     * <p>
     * Any previous fields are removed.
     * </p>
     * @param count  the number of S88 fields
     */
    public void setLabelledCount(int count) {
        unbindAll();
        fields = new IntField[count];
        for (int i = 0;  i < count;  ++i) {
            // Indices 0 to 15 use the numeral table. From index 16 on, decimal numbering
            // continues, so "XVI" is followed by "17".
            String roman = (i < NUMERALS.length) ? NUMERALS[i] : Integer.toString(1 + i);
            String label = (PREFIX + roman);
            fields[i] = IntField.create(label, 0, MAX_ADDRESS, 1, 0);
        }
        bindAll();
    }

    /**
     * Adds the associated fields to the given layout.
     *
     * @param layout  the layout to extend
     */
    public void addTo(LayoutBuilder layout) {
        final int count = fields.length;
        // The count heading comes first, then one label and component pair per field, in array
        // order.
        layout.add(Messages.getString("interface.feedback.s88.count"));
        for (int i = 0;  i < count;  ++i) {
            IntField field = fields[i];
            layout.add(field.getLabel());
            layout.add(field.getComponent());
        }
    }

    /** Resets all fields to empty. */
    public void reset() {
        final int count = fields.length;
        for (int i = 0;  i < count;  ++i) {
            fields[i].clear();
        }
    }

    /**
     * Updates the <code>enabled</code> state of each field in the group.
     *
     * @param enabled  whether to enable or disable the fields
     */
    public void setEnabled(boolean enabled) {
        final int count = fields.length;
        for (int i = 0;  i < count;  ++i) {
            fields[i].setEnabled(enabled);
        }
    }

    /**
     * Configures all input fields based on the given values.  If the
     * parameter is <code>null</code>, all input fields are cleared.
     *
     * @param values  the S88 values (null allowed)
     */
    public void setValues(FeedbackValues values) {
        final int count = fields.length;
        if (values != null) {
            for (int i = 0;  i < count;  ++i) {
                // Only indices 0 to count-1 of values are read. Entries beyond the number of
                // fields are ignored.
                fields[i].setValue(values.get(i));
            }
        }
        else {
            for (int i = 0;  i < count;  ++i) {
                fields[i].clear();
            }
        }
    }

    /**
     * Retrieves the values in the input fields as an S88 array.
     *
     * @return  a new array with the values
     */
    public FeedbackValues getValues() {
        final int count = fields.length;
        // The result has exactly one entry per field, in field order. With no fields it is empty.
        final int[] values = new int[count];
        for (int i = 0;  i < count;  ++i) {
            values[i] = fields[i].getValue();
        }
        return FeedbackValues.of(values);
    }

}  // class S88FeedbackGroup
