package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Action2;

/**
 * Column of the delay of an action row, in seconds; the delay is the id the action carries, in milliseconds.
 */
final class DelayColumn extends ColumnBase2 {

	final ItemTablePanel owner;

	DelayColumn(final ItemTablePanel owner, final String headerKey) {
		super(headerKey);
		this.owner = owner;
	}

	@Override
	public Class getValueClass() {
		return Float.class;
	}

	@Override
	public Object getValue(final Object row) {
		return Float.valueOf(((Action2) row).getId() / 1000.0F);
	}

	@Override
	public boolean isEditable(final Object row) {
		return true;
	}

	/**
	 * A new delay in seconds gives a copy of the action with that delay in milliseconds.
	 */
	@Override
	public Object getAggregate(final Object row, final Object value) {
		if (value instanceof Number) {
			return ((Action2) row).withId(Math.round(((Number) value).floatValue() * 1000.0F));
		}
		return null;
	}
}
