package nl.gallafen.train.listener2;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.model.Signal;
import nl.gallafen.util.ImmutableList;

/**
 * Empty defaults, including all three aspect change overloads.
 */
public class SignalAdapter
implements SignalListener
{
	@Override
	public void onAspectChanged(Signal t, FileLocation n) {}

	@Override
	public void onNameChanged(Signal t, String s) {}
	
	@Override
	public void onAspectChanged(Signal t, FileLocation n, ImmutableList c) {}

	@Override
	public void onAspectChanged(Signal t, FileLocation n, Object c) {}
	
	@Override
	public void onAspectCleared(Signal t, FileLocation n) {}
}
