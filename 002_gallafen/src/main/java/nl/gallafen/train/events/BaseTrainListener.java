/*
 * Empty implementation of TrainListener. Each of its four factory callbacks does nothing, so a
 * subclass overrides only the ones it needs. onConfigured keeps the interface's empty default.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.LocomotiveFactory;

public class BaseTrainListener extends ListenerBase implements
		TrainListener {
	public void onStop(LocomotiveFactory source, DecoderLocomotive schedule) {
	}

	public void onStart(LocomotiveFactory factory, DecoderLocomotive locomotive) {
	}

	public void onReset(LocomotiveFactory source) {
	}

	public void onEvent(LocomotiveFactory source, DecoderLocomotive item,
			Attribute property, Object value) {
	}

}
