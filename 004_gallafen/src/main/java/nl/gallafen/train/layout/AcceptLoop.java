/*
 * Runnable that runs the server's blocking accept loop on whichever thread executes it.
 */
package nl.gallafen.train.layout;

class AcceptLoop
    implements Runnable
{
    final TrainServer server;

    AcceptLoop(TrainServer server)
    {
        this.server = server;
    }

    public void run()
    {
        server.acceptConnections();
    }
}
