/*
 * Timer task whose only job is to trigger the session's refreshEvents poll.
 */
package nl.gallafen.train.control.xpressnet;

class PollTask implements Runnable
{
    final Mx1Session session;

    PollTask(Mx1Session session)
    {
        this.session = session;
    }

    @Override
    public void run()
    {
        session.refreshEvents();
    }
}
