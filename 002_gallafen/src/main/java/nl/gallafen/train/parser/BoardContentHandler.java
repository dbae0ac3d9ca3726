package nl.gallafen.train.parser;

import nl.gallafen.train.model.TrainContext;

/**
 * Reads the switchboards the server sends to a client, the same &lt;switchboards&gt; document the
 * server reads from its clients, into boards of the client's train context.
 */
public final class BoardContentHandler extends BoardsHandler {

    public BoardContentHandler(TrainContext model) {
        super(model);
    }
}
