/*
 * Empty implementation of all five SignalListener callbacks for a FileDevice: name changes, an
 * aspect cleared, and three aspect-change overloads that differ only in an extra ImmutableList or
 * Object argument.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.file.FileLocation;
import nl.gallafen.train.device.FileDevice;
import nl.gallafen.util.ImmutableList;

public class SignalAdapter
implements SignalListener
{
	@Override
	public void onAspectChanged(FileDevice device, FileLocation location) {}

	@Override
	public void onNameChanged(FileDevice device, String name) {}
	
	@Override
	public void onAspectChanged(FileDevice device, FileLocation location, ImmutableList c) {}

	@Override
	public void onAspectChanged(FileDevice device, FileLocation location, Object c) {}
	
	@Override
	public void onAspectCleared(FileDevice device, FileLocation location) {}
}
