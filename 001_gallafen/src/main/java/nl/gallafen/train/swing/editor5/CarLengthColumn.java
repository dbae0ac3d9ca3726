/*
 * Table column that shows the length of each row's car as a Float, or a dash as text when the row
 * has no car.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Accessory2;

class CarLengthColumn extends LocalizedColumn {

	final LaneCarsPanel owner;

	CarLengthColumn(LaneCarsPanel owner, String key) {
		super(key);
		this.owner = owner;
	}

	@Override
	public Class<?> getValueClass() {
		return Float.class;
	}

	@Override
	public Object getValue(CarRow row) {
		Accessory2 car = row.getCar();
		return car != null ? Float.valueOf(car.getLength()) : " - ";
	}
}
