package nl.gallafen.train.model;

/**
 * An action that gives the trains of a closed location a track segment as target.
 */
public final class ClosedLocationTargetAction extends TargetAction {

	public ClosedLocationTargetAction(Item location, SegmentTarget target) {
		super(location, target);
	}
}
