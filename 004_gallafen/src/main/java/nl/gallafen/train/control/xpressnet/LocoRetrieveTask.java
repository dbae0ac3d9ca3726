/*
 * Refreshes one locomotive's state from the command station on the scheduler that queued it. I/O
 * failures go to the session's sink, because run cannot throw them.
 */
package nl.gallafen.train.control.xpressnet;

import java.io.IOException;

import nl.gallafen.train.model.Locomotive2;

class LocoRetrieveTask implements Runnable
{
    final Locomotive2 loc;

    final Mx1Session session;

    LocoRetrieveTask(Mx1Session session, Locomotive2 loc)
    {
        this.session = session;
        this.loc = loc;
    }

    @Override
    public void run()
    {
        try
        {
            session.refreshLocomotive(loc);
        }
        catch (IOException ex)
        {
            session.getSink().onError(ex);
        }
    }
}
