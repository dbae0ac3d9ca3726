package nl.gallafen.train.control;

/**
 * What a command station keeps of its decoders itself.
 */
public final class DecoderInfo {

    private volatile boolean nativeAccessories;

    /**
     * @return whether the station keeps the accessory states, so that they are read from it
     *         instead of being set
     */
    public boolean hasNativeAccessories() {
        return nativeAccessories;
    }
}
