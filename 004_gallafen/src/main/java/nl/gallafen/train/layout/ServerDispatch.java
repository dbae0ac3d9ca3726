/*
 * Client updater whose messages are not sent to one client but handed to the server, which sends
 * each one to every open connection.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.decode.TrainMessage;
import nl.gallafen.train.decode.ItemWriter;

class ServerDispatch
    extends ClientUpdater
{
    final TrainServer server;

    ServerDispatch(TrainServer server,
                   Controller layout,
                   ItemWriter writer)
    {
        super(layout, writer);
        this.server = server;
    }

    @Override
    protected void dispatch(TrainMessage message)
    {
        server.broadcast(message);
    }
}
