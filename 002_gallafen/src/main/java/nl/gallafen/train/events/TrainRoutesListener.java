package nl.gallafen.train.events;

import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainFactory;
import nl.gallafen.train.model.TrainProperty;
import nl.gallafen.train.listener2.Listener;

/**
 * Train route callbacks, each receiving the TrainFactory that raised it; the bulk change has no
 * single route.
 */
public interface TrainRoutesListener extends Listener {

	void onSwitchAttach(TrainFactory junction, Train train);

	void onSwitchDetach(TrainFactory junction, Train train);

	void onSignalBox(TrainFactory junction);

	/**
	 * Per-property change on one train route, with the property and its value.
	 */
	void onSwitchDetail(TrainFactory junction, Train train, TrainProperty property, Object value);

}
