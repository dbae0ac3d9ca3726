package nl.gallafen.train.xpressnet;

import nl.gallafen.train.decoder.Opcode;

/**
 * Builds the request messages of a station, with the framing its link expects.
 */
public interface MessageFactory {

    /**
     * @param code the operation code
     * @param data the data bytes that follow the operation code
     */
    XpressNetMessage create(Opcode code, int... data);
}
