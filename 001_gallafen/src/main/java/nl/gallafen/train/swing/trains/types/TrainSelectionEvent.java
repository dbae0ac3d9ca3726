package nl.gallafen.train.swing.trains.types;

import java.util.Collection;
import java.util.Collections;

import nl.gallafen.train.model.Decoder;

/**
 * Tells that a type of train was chosen, with the trains of that type that may be picked.
 */
public final class TrainSelectionEvent {

	private final Object type;
	private final Collection<? extends Decoder> trains;

	/**
	 * @param type the type of train chosen
	 * @param trains the trains of that type
	 */
	public TrainSelectionEvent(Object type, Collection<? extends Decoder> trains) {
		this.type = type;
		this.trains = (trains == null) ? Collections.<Decoder>emptyList() : trains;
	}

	/**
	 * @return the type of train chosen
	 */
	public Object getType() {
		return type;
	}

	/**
	 * @return the trains of the chosen type
	 */
	public Collection<? extends Decoder> getTrains() {
		return trains;
	}
}
