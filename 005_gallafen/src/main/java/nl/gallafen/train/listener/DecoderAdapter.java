package nl.gallafen.train.listener;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;

/**
 * Receives the changes of decoders: position, address, direction and state. Every callback does
 * nothing here, so a subclass overrides only the ones it wants.
 */
public abstract class DecoderAdapter extends ItemAdapter {

    /**
     * @param decoder the decoder that moved
     * @param dx the horizontal offset
     * @param dy the vertical offset
     */
    public void positionChanged(Decoder decoder, int dx, int dy) {
    }

    /**
     * @param decoder the decoder whose address changed
     * @param addrOffset the offset of the changed address
     */
    public void addressChanged(Decoder decoder, int addrOffset) {
    }

    /**
     * @param decoder the decoder whose direction changed
     * @param direction the new direction
     */
    public void directionChanged(Decoder decoder, Direction direction) {
    }

    /**
     * @param decoder the decoder whose state changed
     * @param stateOffset the offset of the changed state
     */
    public void stateChanged(Decoder decoder, int stateOffset) {
    }
}
