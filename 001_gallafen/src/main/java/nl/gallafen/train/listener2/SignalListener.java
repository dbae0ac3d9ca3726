package nl.gallafen.train.listener2;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.util.ImmutableList;

/**
 * Aspect changes come in three overloads; implementers must supply each.
 */
public abstract interface SignalListener
extends Listener
{
	void onAspectChanged(FileDevice t, FileLocation n);

	void onNameChanged(FileDevice t, String s);
	
	void onAspectChanged(FileDevice t, FileLocation n, ImmutableList c);

	void onAspectChanged(FileDevice t, FileLocation n, Object c);

	void onAspectCleared(FileDevice t, FileLocation n);
}
