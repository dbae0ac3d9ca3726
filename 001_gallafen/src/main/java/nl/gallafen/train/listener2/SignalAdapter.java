package nl.gallafen.train.listener2;

import nl.gallafen.codec.Switch;
import nl.gallafen.train.model.Signal;
import nl.gallafen.util.ImmutableList;

/**
 * Empty defaults, including all three aspect change overloads.
 */
public class SignalAdapter
implements SignalListener
{
	@Override
	public void onAspectChanged(Signal t, Switch n) {}

	@Override
	public void onNameChanged(Signal t, String s) {}
	
	@Override
	public void onAspectChanged(Signal t, Switch n, ImmutableList c) {}

	@Override
	public void onAspectChanged(Signal t, Switch n, Object c) {}
	
	@Override
	public void onAspectCleared(Signal t, Switch n) {}
}
