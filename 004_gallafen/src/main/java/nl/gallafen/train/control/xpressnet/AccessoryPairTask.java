/*
 * Queries one accessory module's state as a delayed task, scheduled by the session for paired
 * outputs after the switch time. An I/O failure goes to the session's sink, because run cannot
 * throw checked exceptions.
 */
package nl.gallafen.train.control.xpressnet;

import java.io.IOException;

import nl.gallafen.train.control.protocol.DecoderProtocol;

class AccessoryPairTask implements Runnable
{
    final int address;

    final DecoderProtocol decoder;

    final Mx1Session session;

    AccessoryPairTask(Mx1Session session, int address, DecoderProtocol decoder)
    {
        this.session = session;
        this.address = address;
        this.decoder = decoder;
    }

    @Override
    public void run()
    {
        try
        {
            session.queryAccessory(address, decoder);
        }
        catch (IOException ex)
        {
            session.getSink().onError(ex);
        }
    }
}
