package nl.gallafen.train.callbacks;

/**
 * Told of the train licence whenever it changes.
 */
public interface TrainLicenseListener {

	void onLicense(TrainLicense license);
}
