/*
 * Builds a TextFeedbackHandler for each connection and accepts only control types that report text
 * support.
 */
package nl.gallafen.train.text;

import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.ConnectionSettings;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Device2;
import nl.gallafen.train.model.ControlType;

/**
 * Factory for {@link TextFeedbackHandler} instances.
 */
public final class TextFeedbackFactory extends AbstractStationInterface {

    public static final int DEFAULT_PORT = 29910;

    public TextFeedbackFactory(ConnectionSettings settings) {
        super(settings);
    }

    @Override
    public boolean acceptsMessage(ControlType type) {
        return type.supportsText();
    }

    @Override
    public Device2 createHandler(Connection connection) {
        // The factory passes itself, so the handler can reach this factory's owner.
        return new TextFeedbackHandler(connection, this);
    }
}
