/*
 * Callbacks for a FileDevice: name changes, and aspects changed or cleared at a FileLocation.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.util.ImmutableList;

public abstract interface SignalListener
extends Listener
{
	void onAspectChanged(FileDevice device, FileLocation location);

	void onNameChanged(FileDevice device, String name);
	
	/**
	 * The overload is chosen by static type: an ImmutableList-typed argument reaches this form,
	 * and any other reference reaches the Object form.
	 */
	void onAspectChanged(FileDevice device, FileLocation location, ImmutableList c);

	void onAspectChanged(FileDevice device, FileLocation location, Object c);

	void onAspectCleared(FileDevice device, FileLocation location);
}
