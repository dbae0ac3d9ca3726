package nl.gallafen.train.micon;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.ModelListener;

/**
 * Creates the session that runs a device over its I/O streams.
 */
public interface SessionProvider
{
	ModelListener createDriver( DeviceIo deviceIo );
}
