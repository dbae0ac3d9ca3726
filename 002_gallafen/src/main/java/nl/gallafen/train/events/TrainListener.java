package nl.gallafen.train.events;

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
	void onEvent(LocomotiveFactory source, DecoderLocomotive val, Attribute valueType, Object value);

}
