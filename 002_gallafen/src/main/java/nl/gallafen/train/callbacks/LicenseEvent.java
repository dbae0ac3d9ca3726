package nl.gallafen.train.callbacks;

import nl.gallafen.license.License;

/**
 * Tells that the licence of the program changed; it only reports the licence now in force.
 */
public interface LicenseEvent extends License {

	TrainLicense getLicense();
}
