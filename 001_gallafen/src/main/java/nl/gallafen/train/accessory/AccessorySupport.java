package nl.gallafen.train.accessory;

import nl.gallafen.train.model.ControlType;

/**
 * An interface that tells per device type whether its accessories are supported.
 */
public interface AccessorySupport {

	boolean isSupported(ControlType type);
}
