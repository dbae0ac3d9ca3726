package nl.gallafen.train.control4;

/**
 * A lane with no behaviour of its own; its state is set through its registry.
 */
public final class TurnoutImpl extends LaneTrack {

	public TurnoutImpl(String name, String description) {
		super(name, description);
	}
}
