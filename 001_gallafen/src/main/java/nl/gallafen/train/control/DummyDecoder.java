/*
 * Placeholder decoder info where every getter returns a constant: no protocol, disabled, and zero
 * flags, priority and offset. DecoderInfoMappings stores it to mark an item's decoder as removed,
 * so a later updateMapping returns REMOVED.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.decoder.DecoderInfo;
import nl.gallafen.train.model.decoder.DecoderMode;
import nl.gallafen.train.control.protocol.ProtocolType;

public final class DummyDecoder implements DecoderInfo
{
	@Override
	public String getName()
	{
		return "Dummy";
	}

	@Override
	public ProtocolType getMode()
	{
		return ProtocolType.NONE;
	}

	@Override
	public int getFlags()
	{
		return 0;
	}

	@Override
	public boolean isEnabled()
	{
		return false;
	}
	@Override
	public int getMaxSpeed()
	{
		return 15;
	}
	@Override
	public int getVersion()
	{
		return 1;
	}
	@Override
	public int getPriority()
	{
		return 0;
	}
	@Override
	public int getOffset()
	{
		return 0;
	}
	@Override
	public int getBufferSize()
	{
		return 128;
	}

	@Override
	public DecoderMode getNormalMode()
	{
		return DecoderMode.NORMAL;
	}
}
