package nl.gallafen.train.listener2;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.util.ImmutableList;

/**
 * Empty defaults, including all three aspect change overloads.
 */
public class SignalAdapter
implements SignalListener
{
	@Override
	public void onAspectChanged(FileDevice t, FileLocation n) {}

	@Override
	public void onNameChanged(FileDevice t, String s) {}
	
	@Override
	public void onAspectChanged(FileDevice t, FileLocation n, ImmutableList c) {}

	@Override
	public void onAspectChanged(FileDevice t, FileLocation n, Object c) {}
	
	@Override
	public void onAspectCleared(FileDevice t, FileLocation n) {}
}
