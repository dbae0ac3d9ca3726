package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

import nl.gallafen.train.model.BoolValue;
import nl.gallafen.train.model.TrainRow;

/**
 * Editable checkbox column for a row's flag, available only while the row's wait has a chance.
 */
class BooleanStateColumn extends ColumnBase3 {

	final private TrainSwingOwner owner;

	BooleanStateColumn(final TrainSwingOwner owner, final String key) {
		super(key);
		this.owner = owner;
	}
	
    /**
     * @param e train row
     * @return checkbox for table, null if none should exist.
     */
    public Object getFlagValue(final TrainRow e) {
        // Returning null leaves the cell without a checkbox, matching isEditable, which refuses
        // edits on the same rows.
        final boolean disabled = !e.getWait().hasChance();
        return disabled ? null : Boolean.valueOf(e.getFlag().booleanValue());
    }
    

	@Override
	@SuppressWarnings("rawtypes")
	public Class getValueClass() {
		return Boolean.class;
	}

	@Override
	public Comparator<TrainRow> getComparator() {
		// Subtracting ranks is safe from overflow only while ranks stay small.
		return (final TrainRow lns, final TrainRow rns) -> lns.getFlag()
				.rank() - rns.getFlag().rank();
	}

    /**
     * @param e train row
     * @return true if checkbox should be active.
     */
    public boolean isChecked(final TrainRow e) {
        return e.getWait().hasChance();
    }

    /**
     * @param e the row to update
     * @param value the new value.
     * @return a new row with the updated value.
     */
    public TrainRow setFlag(final TrainRow e, final Object value) {
        // Null means nothing changed: the value was not a Boolean or equals the current flag, so
        // no new row is built.
        TrainRow result = null;
        if (value instanceof Boolean) {
            final BoolValue lhs = e.getFlag();
            final boolean old = lhs.booleanValue();
            final boolean now = ((Boolean) value).booleanValue();
            if (old != now) {
                // Rows are not changed in place; the caller receives a new row carrying the flag.
                result = e.withFlag(BoolValue.of(now));
            }
        }
        return result;
    }


	@Override
	public Object getAggregate(final Object owner, final Object aggregate) {
		return setFlag((TrainRow) owner, aggregate);
	}


	@Override
	public Object getValue(final Object owner) {
		return getFlagValue((TrainRow) owner);
	}


	@Override
	public boolean isEditable(final Object owner) {
		return isChecked((TrainRow) owner);
	}
}
