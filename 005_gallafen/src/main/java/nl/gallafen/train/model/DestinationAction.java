package nl.gallafen.train.model;

/**
 * An action that gives the train of a location a destination.
 */
public final class DestinationAction extends ContextAction {

	private final Destination destination;

	public DestinationAction(Item location, Destination destination) {
		super(location);
		this.destination = destination;
	}

	/**
	 * @return the destination given, or null when there is none
	 */
	public Destination getDestination() {
		return destination;
	}
}
