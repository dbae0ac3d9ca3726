/*
 * Mutable row of the lane car table that holds a car, a position, a stored location and a side. A
 * row is either empty (no car, NaN position, default side) or filled from a Measurement.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.RouteResult2;
import nl.gallafen.train.handlers.Measurement;

class CarRow {

	private Accessory2 car;
	private float position;
	private Location route;
	private RouteResult2 side;

	public CarRow() {
		position = Float.NaN;
		side = RouteResult2.DEFAULT;
	}

	public CarRow(Measurement measurement) {
		this.car = measurement.getCar();
		position = measurement.getPosition();
		route = measurement.getLocation();
		side = measurement.getSide();
	}

	public boolean isEmpty() {
		return car == null;
	}

	public Accessory2 getCar() {
		return car;
	}

	public void setCar(Accessory2 car) {
		this.car = car;
	}

	public float getLength() {
		return car != null ? car.getLength() : 0;
	}

	public float getPosition() {
		return position;
	}

	public void setPosition(float newPosition) {
		if (position != newPosition) {
			position = newPosition;
			// Any real change drops the stored location, so computeSchedule must derive one again.
			// Because NaN never equals itself, setting NaN always clears it.
			route = null;
		}
	}

	public Location getRoute() {
		return route;
	}

	public RouteResult2 getSide() {
		return side;
	}

}
