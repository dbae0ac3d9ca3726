package nl.gallafen.train.decoder;

import nl.gallafen.train.control.Marker;
import nl.gallafen.train.model.decoder.Accessory;

/**
 * An accessory switch ready to be sent on XpressNet: the 0-based output address, the output
 * flags and the protocol of the decoder.
 */
public final class AccessoryCommand implements Marker {
    private final int address;
    private final int output;
    private final Accessory protocol;

    public AccessoryCommand(int address, int output, Accessory protocol) {
        this.address = address;
        this.output = output;
        this.protocol = protocol;
    }

    public int getAddress() {
        return address;
    }

    public int getOutput() {
        return output;
    }

    public Accessory getProtocol() {
        return protocol;
    }

    @Override
    public String toString() {
        return "Accessory " + address + " (" + protocol + ")";
    }
}
