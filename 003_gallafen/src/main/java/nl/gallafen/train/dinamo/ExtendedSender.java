package nl.gallafen.train.dinamo;

import nl.gallafen.train.control.ControlBase;

/**
 * Command station helper of an extended decoder: it sends nothing, waits the delays of the base
 * and updates the local model.
 */
public final class ExtendedSender extends ControlBase
{
	public ExtendedSender(ExtendedDecoder decoder)
	{
		super(decoder);
	}
}
