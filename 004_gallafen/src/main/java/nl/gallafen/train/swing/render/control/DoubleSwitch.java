package nl.gallafen.train.swing.render.control;

import nl.gallafen.train.model.SpeedControl;

/**
 * An indicator that shows two speed controls, the first one and the one behind it.
 */
public interface DoubleSwitch extends Indicator {

	/**
	 * @return the first speed control, or null when none is bound
	 */
	SpeedControl getFirstControl();

	/**
	 * @return the second speed control, or null when none is bound
	 */
	SpeedControl getSecondControl();

}
