package nl.gallafen.train.events;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;

/**
 * Callbacks raised by a LocomotiveFactory; the first argument is always the source factory.
 */
public interface TrainListener extends GenericListener, TableEventListener {
	void onStop(LocomotiveFactory source, DecoderLocomotive train);
	
	void onStart(LocomotiveFactory source, DecoderLocomotive train); 
	

	void onReset(LocomotiveFactory source);
	
	/**
	 * Generic per-attribute notification carrying the changed attribute and its new value.
	 */
	void onEvent(LocomotiveFactory source, DecoderLocomotive locomotive, Attribute valueType, Object value);

	/**
	 * A controller read or wrote a configuration variable of the decoder at the given address, as the wagon
	 * sections hear it through onSectionRange; a negative value tells that it could not be done.
	 */
	default void onConfigured(Controller source, int address, int index, int value) {
	}

}
