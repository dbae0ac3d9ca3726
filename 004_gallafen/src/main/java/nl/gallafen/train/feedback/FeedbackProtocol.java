package nl.gallafen.train.feedback;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SocketConnection;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;

/**
 * Protocol to connect to Games on Track.
 * 
 */
public final class FeedbackProtocol extends SocketConnection {
    /** The port to connect to. */
    public static final int PORT = 29910;

    /**
     * @param sink where the controller (device) callback is called.
     */
    public FeedbackProtocol(ControlHandler sink) {
        // Connects over a socket to the fixed PORT; there is no configurable port.
        super(sink, PORT);
    }

    /**
     * Get the Interface type for GoT.
     * @return see description.
     */
    public InterfaceType getInterfaceType() {
        return InterfaceType.GOT;
    }

    /**
     * Does this interface handle FEEDBACKS
     * @param controlType the control to check.
     * @return true if and only if feedbacks are handled by GoT.
     */
    public boolean accepts(ControlType controlType) {
        // Only feedbacks are accepted because the handler rejects all locomotive and switch
        // operations as not supported.
        return controlType == ControlType.FEEDBACKS;
    }

    /**
     * @param connection the connection to use.
     * @return the handler.
     */
    protected FeedbackHandler createFeedbackHandler(Connection connection) {
        return new FeedbackHandler(getLayout(), getContext(), connection);
    }

    /**
     * @param connectionItem the connection to used.
     * @return the request implementation.
     */
    @Override
    protected Request createSession(Connection connectionItem) {
        // Each new session builds a fresh handler around the given connection.
        return createFeedbackHandler(connectionItem);
    }

}
