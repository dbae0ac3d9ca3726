/*
 * Turns a one-based accessory address into a ChannelChange that names a channel, a bit mask and
 * whether to set the bit. Decouplers always set their bit and mark the change; other items follow
 * the address's red direction.
 */
package nl.gallafen.train.selectrix;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.ItemType;

public class AddressFactory {

    public static ChannelChange createInfo(
            Address address,
            int offset,
            ItemType aspect
    ) {
        // Eight addresses share a channel: address 10 gives number 9, so the channel is 1 plus
        // offset and the mask is 2.
        int number = address.getNumber() - 1;
        int chan = (number >> 3) + offset;
        int mask = 1 << (number & 7);
        boolean set;
        boolean changed;
        switch (aspect) {
            case DECOUPLER:
                set = true;
                changed = true;
                break;
            default:
                set = address.getDirection().isRed();
                changed = false;
        }
        return new ChannelChange(chan, mask, set, changed);
    }

    private AddressFactory() {
        // prevent instantiation
    }

}
