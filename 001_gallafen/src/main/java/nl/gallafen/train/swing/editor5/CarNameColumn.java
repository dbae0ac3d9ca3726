/*
 * Editable table column that shows each row's car. An edit is passed to the owning panel, which
 * puts the car on the row only if no row holds that car yet.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.table.Scope;
import nl.gallafen.train.model.Accessory2;

class CarNameColumn extends LocalizedColumn {

	final LaneCarsPanel owner;

	CarNameColumn(LaneCarsPanel owner, String key) {
		super(key);
		this.owner = owner;
	}

	@Override
	public Class<?> getValueClass() {
		return Accessory2.class;
	}

	@Override
	public Object getValue(CarRow row) {
		return row.getCar();
	}

	@Override
	public boolean isEditable(CarRow row) {
		return true;
	}

	@Override
	public CarRow setValue(CarRow row, Object value) {
		// Returning the row reports the edit as made; null reports no change, for example for a
		// value that is not a car or a car already used in some row.
		if (value instanceof Accessory2 && owner.canAssignCar(row, (Accessory2) value)) {
			return row;
		} else {
			return null;
		}
	}

	@Override
	public Scope getEditMode(CarRow row) {
		return Scope.ROW;
	}

}
