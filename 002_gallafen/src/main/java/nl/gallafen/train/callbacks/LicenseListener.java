package nl.gallafen.train.callbacks;

/**
 * Listener that hears of a new licence both as the general licence and as the licence of the
 * train program with its limits.
 */
public interface LicenseListener extends TrainLicenseListener, nl.gallafen.license.LicenseListener {
}
