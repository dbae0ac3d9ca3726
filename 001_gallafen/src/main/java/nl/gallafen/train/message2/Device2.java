package nl.gallafen.train.message2;

/** The device a message is sent to or comes from. */
public interface Device2 {
    /**
     * Get the device address.
     *
     * @return the address, sent in 7 bits.
     */
    int getAddress();
}
