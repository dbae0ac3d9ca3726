/*
 * Requests views on four consecutive accessory addresses, starting at the given address, with flag
 * as the change setting. An I/O failure is passed to the session's sink, not thrown.
 */
package nl.gallafen.train.control.xpressnet;

import java.io.IOException;

class AccessoryViewTask implements Runnable
{
    final int address;

    final boolean flag;

    final Mx1Session session;

    AccessoryViewTask(Mx1Session session, int address, boolean flag)
    {
        this.session = session;
        this.address = address;
        this.flag = flag;
    }

    @Override
    public void run()
    {
        try
        {
            session.viewAddressRange(address, 4, true, flag);
        }
        catch (IOException ex)
        {
            session.getSink().onError(ex);
        }
    }
}
