/*
 * Wraps one call as a Runnable: running it makes the owning connection parse switchboards from the
 * stored reader, using the stored context.
 */
package nl.gallafen.train.layout;

import java.io.Reader;

import nl.gallafen.train.model.AppContext;

class ReaderTask implements Runnable
{
    final ClientConnection owner;
    final AppContext context;
    final Reader reader;

    ReaderTask(final ClientConnection owner, final AppContext context, final Reader reader)
    {
        this.owner = owner;
        this.context = context;
        this.reader = reader;
    }

    public void run()
    {
        owner.parseSwitchboards(this.context, this.reader);
    }
}
