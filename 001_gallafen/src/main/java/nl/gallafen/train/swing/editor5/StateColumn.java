package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Direction;

class StateColumn extends ColumnBase {
	StateColumn(BlockTrainsPanel blockTrains, String columnName) {
		super(columnName);
		this.owner = blockTrains;
	}

	public Object getState(RowModel wrapper) {
		return wrapper.getState();
	}

	public boolean isAssigned(RowModel wrapper) {
		return !wrapper.isEmpty();
	}

	/**
	 * Switching to the opposite side mirrors the stored value around the speed before the new
	 * state is set, so the displayed position stays consistent; returns null when the state is
	 * unchanged or the value is not a Direction.
	 */
	public RowModel applyState(RowModel wrapper, final Object value) {
		if (value instanceof Direction) {

			Direction newState = (Direction) value;

			Direction oState = wrapper.getState();
			if (oState != newState) {
				// oState must be non-null here; a row always starts with a state.
				if (oState.isOpposite(newState)) {
					float speed = owner.getSpeed();
					if (speed > 0) {
						wrapper.adjustValue(speed);
					}
				}

				wrapper.setState(newState);
				return wrapper;
			}
		}
		return null;
	}

	@Override
	public Class getValueClass() {
		return Direction.class;
	}

	@Override
	public Object getAggregate(Object row, Object value) {
		return applyState((RowModel) row, value);
	}

	@Override
	public Object getValue(Object row) {
		return getState((RowModel) row);
	}

	@Override
	public boolean isEditable(Object row) {
		return isAssigned((RowModel) row);
	}

	final BlockTrainsPanel owner;
}
