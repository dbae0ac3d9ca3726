package nl.gallafen.train.control4;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Train2;

/**
 * Sets the train on added locomotives. On removal it clears the train only if it still points to
 * this train, so a vehicle that has already moved to another train keeps that link.
 */
class VehicleLinker implements Listener {
	final TrainImpl train;
	
	
	VehicleLinker(TrainImpl train) {
		this.train = train;
	}

	public void unlinkVehicle(Locomotive2 vehicle) {
		if (vehicle.getTrain() == train) {
			vehicle.setTrain((Train2) null);
		}
	}
	
	public void linkVehicle(Locomotive2 vehicle) {
		vehicle.setTrain(train);
		train.sendToPlayer(vehicle);
	}

	@Override
	public void onAdded(Object obj) {
		linkVehicle((Locomotive2) obj);
	}

	@Override
	public void onRemoved(Object obj) {
		unlinkVehicle((Locomotive2) obj);
	}
}
