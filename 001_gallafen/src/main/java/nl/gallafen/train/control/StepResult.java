package nl.gallafen.train.control;

/**
 * The outcome of applying a step to a device.
 */
public enum StepResult
{
	/**
	 * The step was applied.
	 */
	SUCCEEDED
}
