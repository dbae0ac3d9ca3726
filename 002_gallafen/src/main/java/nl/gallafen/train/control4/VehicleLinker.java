/*
 * Binds each decoder locomotive to this train as it joins the consist, then passes it on to the
 * controller of the control block, if any. A leaving locomotive is unbound only while it still
 * points at this train.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;

class VehicleLinker implements Listener {
	final TrainImpl train;
	
	
	VehicleLinker(TrainImpl train) {
		this.train = train;
	}

	public void unlinkVehicle(DecoderLocomotive vehicle) {
		if (vehicle.getTrain3() == train) {
			vehicle.setTrain((Train2) null);
		}
	}
	
	public void linkVehicle(DecoderLocomotive vehicle) {
		vehicle.setTrain(train);
		train.sendToPlayer(vehicle);
	}

	@Override
	public void onAdded(Object obj) {
		linkVehicle((DecoderLocomotive) obj);
	}

	@Override
	public void onRemoved(Object obj) {
		unlinkVehicle((DecoderLocomotive) obj);
	}
}
