package nl.gallafen.train.model;

/**
 * An action that gives the trains of a location a track segment as target.
 */
public final class LocationTargetAction extends TargetAction {

	public LocationTargetAction(Item location, SegmentTarget target) {
		super(location, target);
	}
}
