/*
 * Runs a client connection inside a loop task: each step reads the next item from the connection
 * and returns what readNext reports.
 */
package nl.gallafen.train.layout;

import nl.gallafen.thread.LoopTask;

/**
 * ConnectionHandler
 * Working service loop
 */
class ConnectionHandler extends LoopTask
{
    final ClientConnection client;

    ConnectionHandler(final ClientConnection readerHandler)
    {
        this.client = readerHandler;
    }

    @Override
    public boolean step()
    {
        return this.client.readNext();
    }

    @Override
    public void onFinish(final boolean isRelevant)
    {
        // A finish that is not relevant closes the client connection; a relevant finish leaves it
        // open.
        if (!isRelevant)
        {
            this.client.close();
        }
    }
}
