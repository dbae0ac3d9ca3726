package nl.gallafen.train.control.bus;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.decoder.Accessory;

/**
 * Request for an accessory that is switched by a DCC packet sent straight to the track. The
 * channel bits are those of the address: address n lives in channel ((n - 1) >> 3) + 1 at bit
 * (n - 1) & 7.
 */
public class DirectRequest extends BusRequest {

    private final Address address;

    public DirectRequest(Address address) {
        super(Accessory.DCC, ((address.getNumber() - 1) >> 3) + 1, 1 << ((address.getNumber() - 1) & 7),
                address.getDirection().isGreen(), false);
        this.address = address;
    }

    /**
     * @return the address with the output to switch
     */
    public Address getAddress() {
        return this.address;
    }

    @Override
    public String toString() {
        return "Direct " + this.address;
    }
}
