/*
 * Table column for a row's end value, shown and edited as a float. When the row's side reverses
 * the end and the panel speed is positive, the value is mirrored both ways with speed − input +
 * train length. For example, speed 100, length 20 and input 30 store 90, and 90 is shown back as
 * 30.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.swing.table.Scope;

class EndColumn extends ColumnBase {
	EndColumn(BlockTrainsPanel blockTrains, String prefix, String suffix) {
		super(prefix, suffix);
		this.owner = blockTrains;
	}

	public boolean isEditable(final RowModel wrapper) {
		// Only rows holding a train can be edited, and only while the panel speed is positive.
		return !wrapper.isEmpty() && owner.getSpeed() > 0;
	}

	public Scope getRowType(RowModel pair) {
		return Scope.ROW;
	}

	public Object getDisplayValue(RowModel wrapper) {
		float input = wrapper.getValue();
		// NaN marks a row with no value set yet.
		if (Float.isNaN(input)) {
			return "-";
		}
		return BlockTrainsPanel.roundSpeed(computeValue(wrapper, input));
	}

	public RowModel applyValue(final RowModel wrapper, final Object oValue) {
		if (oValue instanceof Number) {
			float input = ((Number) oValue).floatValue();

			float newValue = computeValue(wrapper, input);
			// Returning null tells the table nothing changed. This covers input that is not a
			// number and a value equal to the stored one.
			if (!EqualityHelper.areEqual(wrapper.getValue(), newValue)) {
				wrapper.setValue(newValue);
				return wrapper;
			}
		}
		return null;
	}

	private float computeValue(RowModel wrapper, float input) {
		if (wrapper.getState().reversesEnd()) {
			float speed = owner.getSpeed();
			if (speed > 0) {
				return speed - input + wrapper.getLength();
			}
		}
		return input;
	}

	@Override
	public Class getValueClass() {
		return Float.class;
	}

	@Override
	public Scope getScope(Object item) {
		return getRowType((RowModel) item);
	}

	@Override
	public Object getAggregate(Object row, Object value) {
		return applyValue((RowModel) row, value);
	}

	@Override
	public Object getValue(Object row) {
		return getDisplayValue((RowModel) row);
	}

	@Override
	public boolean isEditable(Object row) {
		return isEditable((RowModel) row);
	}

	final BlockTrainsPanel owner;
}
