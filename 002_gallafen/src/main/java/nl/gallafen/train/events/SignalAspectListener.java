package nl.gallafen.train.events;

import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeFactory;
import nl.gallafen.train.model.TrainTypeProperty;
import nl.gallafen.train.listener2.Listener;

/**
 * Train type callbacks, each receiving the TrainTypeFactory that raised it; the bulk change has
 * no single train type.
 */
public interface SignalAspectListener extends Listener {

	void onAspectAttach(TrainTypeFactory box, TrainType2 junction);

	void onAspectDetach(TrainTypeFactory box, TrainType2 junction);

	void onAspectBox(TrainTypeFactory box);

	/**
	 * Per-property change on one train type, with the property and its value.
	 */
	void onAspectDetail(TrainTypeFactory box, TrainType2 junction, TrainTypeProperty property, Object value);

}
