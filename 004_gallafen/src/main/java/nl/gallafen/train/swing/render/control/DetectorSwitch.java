package nl.gallafen.train.swing.render.control;

import java.util.List;

import nl.gallafen.train.model.SpeedControl;

/**
 * An indicator bound to one speed control, next to the primary detectors it watches.
 */
public interface DetectorSwitch extends Indicator {

	/**
	 * @return the bound speed control, or null when none is bound
	 */
	SpeedControl getSpeedControl();

	/**
	 * @return the primary detectors; empty when none is set
	 */
	List getPrimary();

}
