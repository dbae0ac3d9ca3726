package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.Marker;

/**
 * An accessory command: the address byte and the data byte of a SET_ACCESSORY message.
 */
public final class Handler2 implements Marker {

    private final int addressByte;
    private final int dataByte;

    public Handler2(final int addressByte, final int dataByte) {
        this.addressByte = addressByte;
        this.dataByte = dataByte;
    }

    public int getAddressByte() {
        return addressByte;
    }

    public int getDataByte() {
        return dataByte;
    }
}
