/*
 * Binds each wagon to this train as it joins the consist, then passes it on to the controller of
 * the control block. A leaving wagon is unbound only while it still points at this train.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;

class EngineLinker implements Listener {
	final TrainImpl train;

	
	EngineLinker(TrainImpl Engine) {
		this.train = Engine;
	}

	public void unlinkEngine(TrainVehicle Engine) {
		if (Engine.getTrain3() == train) {
			Engine.setTrain((Train2) null);
		}
	}
	
	public void linkEngine(TrainVehicle Engine) {
		Engine.setTrain(train);
		train.sendToPlayer(Engine);
	}

	@Override
	public void onAdded(Object obj) {
		linkEngine((TrainVehicle) obj);
	}

	@Override
	public void onRemoved(Object obj) {
		unlinkEngine((TrainVehicle) obj);
	}
}
