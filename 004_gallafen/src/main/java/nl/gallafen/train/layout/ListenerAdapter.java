/*
 * Sends each message that the client updater dispatches over the stored client connection, while
 * the updater base keeps the layout and the item writer.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.decode.ItemWriter;
import nl.gallafen.train.decode.TrainMessage;

/**
 * Updater that forwards messages to the client connection
 */
class ListenerAdapter extends ClientUpdater
{
    final ClientConnection client;

    ListenerAdapter(ClientConnection client, Controller layout, ItemWriter writer)
    {
        super(layout, writer);
        this.client = client;
    }

    @Override
    protected void dispatch(final TrainMessage message)
    {
        this.client.send(message);
    }
}
