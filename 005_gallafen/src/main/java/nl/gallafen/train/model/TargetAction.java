package nl.gallafen.train.model;

/**
 * An action that gives the trains of a location a track segment as target; without a context it
 * does so for all locations.
 */
public class TargetAction extends ContextAction {

	private final SegmentTarget target;

	public TargetAction(Item context, SegmentTarget target) {
		super(context);
		this.target = target;
	}

	/**
	 * @return the track segment given as target, or null when there is none
	 */
	public SegmentTarget getTarget() {
		return target;
	}
}
