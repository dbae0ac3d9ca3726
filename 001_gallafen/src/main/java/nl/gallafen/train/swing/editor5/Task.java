package nl.gallafen.train.swing.editor5;

/**
 * A step a lane panel offers for one side of its lane: whether it can be taken now, the step
 * itself, and the step that completes it.
 */
public abstract class Task {

	/**
	 * @return whether the step can be taken now.
	 */
	public abstract boolean isApplicable();

	/**
	 * Takes the step.
	 */
	public abstract void perform();

	/**
	 * Completes the step; a double click on the lane title asks for it.
	 */
	public abstract void finish();
}
