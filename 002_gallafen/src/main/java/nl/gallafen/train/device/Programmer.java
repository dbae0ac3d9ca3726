package nl.gallafen.train.device;

import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Register;
import nl.gallafen.train.model.TrackElement;

/**
 * An interface that reads and writes the configuration variables of decoders.
 */
public interface Programmer {

	/**
	 * Reads or writes a configuration variable of the vehicle's decoder.
	 *
	 * @param who the one that asked, told of the result
	 */
	void onProgramming(Locomotive loc, Identifier who, Register action, CvAction cv);

	/**
	 * Releases every address of the vehicle.
	 */
	void onReleaseAll(Locomotive loc, Identifier who, Object parameter);

	/**
	 * Reads or writes a configuration variable of the element's accessory decoder.
	 *
	 * @param who the one that asked, told of the result
	 */
	void onAccessoryProgramming(TrackElement draw, Identifier who, Register action, CvAction cv);
}
