package nl.gallafen.train.model;

/**
 * Linked list of sensors, based on the more general {@link LinkedRoute}
 */
public class SensorChain extends LinkedRoute {
	public SensorChain(Sensor head, SensorChain tail) {
		super(head, tail);
	}

	/**
	 * The first sensor of the chain.
	 */
	public Sensor getSensor() {
		return (Sensor) getHead();
	}

	/**
	 * The rest of the chain, or null after the last sensor.
	 */
	public LinkedRoute getNext() {
		return getTail();
	}

	/**
	 * Subclasses override create so that derived chains keep their own type.
	 */
	protected SensorChain create(Sensor child, SensorChain tail) {
		return new SensorChain(child, tail);
	}

	@Override
	protected LinkedRoute withTail(Configurable2 head, LinkedRoute tail) {
		// The casts throw ClassCastException unless head is a Sensor and tail is a SensorChain or
		// null.
		return create((Sensor)head, (SensorChain)tail);
	}
}
