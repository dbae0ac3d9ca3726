package nl.gallafen.train.model.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * The decoder mode a command station reports for a vehicle: the protocol it is driven with and
 * the station's code for that mode.
 */
public final class ModeType {

    private final ProtocolType protocol;
    private final int code;

    /**
     * @param protocol the protocol of the mode
     * @param code the command station's code of the mode
     */
    public ModeType(ProtocolType protocol, int code) {
        this.protocol = protocol;
        this.code = code;
    }

    /**
     * @return the protocol of the mode
     */
    public ProtocolType getProtocol() {
        return protocol;
    }

    /**
     * @return the command station's code of the mode
     */
    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return protocol + "(" + code + ")";
    }
}
