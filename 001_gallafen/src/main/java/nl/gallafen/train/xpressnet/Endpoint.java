/*
 * Immutable value pairing an accessory address and a value with the Accessory they came from; only
 * address and source are part of the Addressed contract.
 */
package nl.gallafen.train.xpressnet;

import nl.gallafen.train.control.Addressed;
import nl.gallafen.train.model.decoder.Accessory;

final class Endpoint implements Addressed {

    private final int      address;
    private final int      value;
    private final Accessory source;


    public Endpoint(int address, int value, Accessory source) {
        super();
        this.address = address;
        this.value = value;
        this.source = source;
    }

    @Override
    public int getAddress() {
        return address;
    }

    public int getValue() {
        return value;
    }

    @Override
    public Accessory getSource() {
        return source;
    }

}
