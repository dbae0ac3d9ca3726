package nl.gallafen.train.model.file;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.bytes.TimedFrame;

/**
 * Takes over the frames and state changes of a client connection, so that they are handled
 * in the order of the controller rather than on the connection's own thread.
 */
public interface ControllerDispatcher {

    /**
     * Hands a frame received on the connection on for handling.
     */
    void dispatchFrame(Controller connection, TimedFrame frame);

    /**
     * Hands a new state of the connection on for handling.
     */
    void dispatchState(Controller connection, ControlAction state);
}
