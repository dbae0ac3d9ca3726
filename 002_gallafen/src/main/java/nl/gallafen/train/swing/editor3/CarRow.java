package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.CarPosition;

class CarRow {
	private ControlledVehicle carType;
	private float distance;
	private RailItem contact;
	private TrackRoute stop;

	/**
	 * A new row has no vehicle and a NaN distance, meaning no position is set yet.
	 */
	public CarRow() {
		distance = Float.NaN;
		stop = TrackRoute.EMPTY;
	}

	public CarRow(CarPosition p) {
		carType = p.getCar();
		distance = p.getDistance();
		contact = p.getFeedback();
		stop = p.getConstraint();
	}

	public boolean isEmpty() {
		return carType == null;
	}

	public ControlledVehicle getVehicle() {
		return carType;
	}

	public void setVehicle(ControlledVehicle type) {
		carType = type;
	}

	public float getLength() {
		return carType != null ? carType.getLength() : 0f;
	}
	
	public float getDistance() {
		return distance;
	}
	
	/**
	 * Changing the distance drops the contact so that buildState derives it again from the new
	 * position; setting the same value keeps it.
	 */
	public void setDistance(float value) {
		if (distance != value) {
			distance = value;
			
			// The stored contact no longer matches the position
			contact = null;
		}
	}
	
	public RailItem getContact() {
		return contact;
	}
	
	public TrackRoute getStop() {
		return stop;
	}
}
