/*
 * Column for the vehicle side of each composition edit item. Unlike the station allowance columns,
 * an edit changes the item in place and returns that same item.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.VehicleSide;

/**
 * Class DirectionColumn5.
 */
class DirectionColumn5 extends NamedColumn {

	/**
	 * Reference on outer instance.
	 */
	final CompositionPanel owner;

	/**
	 * Constructor of class DirectionColumn5.
	 */
	DirectionColumn5(final CompositionPanel owner, final String key) {
		super(key);

		this.owner = owner;
	}

	@Override
	public VehicleSide getValue(final EditItem item) {
		return item.getDirection();
	}

	@Override
	public boolean isEditable(final EditItem item) {
		return true;
	}

	@Override
	public EditItem withValue(final EditItem item, final Object value) {
		if (value instanceof VehicleSide) {
			final var side = (VehicleSide) value;
			// An unchanged side yields null. setDirection forwards the side to the attached
			// locomotive or wagon, or stores it on the item when neither is set.
			if (item.getDirection() != side) {
				item.setDirection(side);
				return item;
			}
		}
		return null;
	}

	@Override
	public Class<?> getColumnClass() {
		return VehicleSide.class;
	}


}
