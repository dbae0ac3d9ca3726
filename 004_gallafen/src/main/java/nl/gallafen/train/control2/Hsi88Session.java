/*
 * Adapts the HSI-88 connection to the driver: every message the base class hands to processMessage
 * is cast to Dsi2Packet and forwarded to Hsi88Driver.handle.
 */
package nl.gallafen.train.control2;

import nl.gallafen.io.ByteMessage;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;

class Hsi88Session extends Hsi88Connection
{
	final Hsi88Driver handler;
	
	Hsi88Session(final Hsi88Driver handler, final Connection session, final ConnectionListener listener)
	{
		super(session, listener);
		this.handler=handler;
	}

	protected void handlePacket(final Dsi2Packet query)
	{
		handler.handle(query);
	}
	
	@Override
	protected void processMessage(final ByteMessage query)
	{
		handlePacket((Dsi2Packet)query);
	}
}
