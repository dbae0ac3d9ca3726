package nl.gallafen.train.listener2;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.model.Signal;
import nl.gallafen.util.ImmutableList;

/**
 * Aspect changes come in three overloads; implementers must supply each.
 */
public abstract interface SignalListener
extends Listener
{
	void onAspectChanged(Signal t, FileLocation n);

	void onNameChanged(Signal t, String s);
	
	void onAspectChanged(Signal t, FileLocation n, ImmutableList c);

	void onAspectChanged(Signal t, FileLocation n, Object c);

	void onAspectCleared(Signal t, FileLocation n);
}
