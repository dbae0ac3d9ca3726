package nl.gallafen.train.control;

import nl.gallafen.util.entry.Entry;

/**
 * A queued command for a device: applyTo hands it to the matching Device2 call.
 */
public interface Message extends Entry
{
	void applyTo(Device2 to);
}
