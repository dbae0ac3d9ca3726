package nl.gallafen.train.model;

import nl.gallafen.app.Handler;
import nl.gallafen.app.HandlingPoint;
import nl.gallafen.train.callbacks.TrainState;
import nl.gallafen.train.info.TrainInfo;
import nl.gallafen.util.Status;

/**
 * Panel view on train control, checked against a handling point for access, blocking and locks.
 */
public interface ControlPanel extends StateListener
{
	/**
	 * Get registered {@link Handler}
	 * 
	 * @return {@link Handler}
	 */
	Handler getHandler();

	/**
	 * Get {@link TrainInfo}
	 * 
	 * @return Train information
	 */
	TrainInfo getTrainInfo();

	/**
	 * Get {@link TrainState}
	 * 
	 * @return Train state
	 */
	TrainState getState();

	/**
	 * Get {@link TrainContext}
	 * 
	 * @return Train context
	 */
	TrainContext getSoundRoute();

	/**
	 * Reset this panel
	 */
	void reset();

	/**
	 * Check whether this has control
	 * 
	 * @return {@code true} when in control
	 */
	boolean isActive();

	/**
	 * The handling point or null if none
	 */
	HandlingPoint getTarget();

	/**
	 * Check whether this panel can be handled from the given point
	 * 
	 * @param current Current handling point
	 * @return {@code true} when accessible
	 */
	boolean canHandle(final HandlingPoint current);

	/**
	 * Check whether this panel is blocked for the given point
	 * 
	 * @param current Current point
	 */
	boolean isBlocked(final HandlingPoint current);

	/**
	 * Check whether this is occupied
	 * 
	 * @return {@code true} when occupied
	 */
	boolean isOccupied();

	/**
	 * Check whether this is locked for the given point
	 */
	boolean isLocked(final HandlingPoint current);

	/**
	 * Show an error message on this panel
	 * 
	 * @param message Error message
	 */
	void showError(String message);

	/**
	 * Show a status on this panel
	 * 
	 * @param status Status to show
	 */
	void showStatus(Status status);
}
