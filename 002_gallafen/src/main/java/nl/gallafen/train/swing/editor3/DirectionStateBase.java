package nl.gallafen.train.swing.editor3;

/**
 * What a lane panel does when the route on one side of it is chosen or given up.
 */
abstract class DirectionStateBase implements LaneEditor {

	/**
	 * Whether a route can be chosen on this side.
	 */
	public abstract boolean isEnabled();

	/**
	 * The route on this side is chosen.
	 */
	public abstract void onActivate();

	/**
	 * The route on this side is given up.
	 */
	public abstract void onDeactivate();

	/**
	 * Editing the lane chooses the route on this side, when one can be chosen.
	 */
	@Override
	public void editLane() {
		if (isEnabled()) {
			onActivate();
		}
	}
}
