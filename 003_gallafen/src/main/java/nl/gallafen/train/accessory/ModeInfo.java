package nl.gallafen.train.accessory;

/**
 * What a packet type of a track format tells about the packets of that type.
 */
public interface ModeInfo {

    int getCode();

    boolean isSpeed();

    boolean isFunction();

    /**
     * The index of the function group the type carries, or -1 if it carries none.
     */
    int getFunctionIndex();

    boolean isAccessory();

    boolean isValid();

    /**
     * Whether packets of this type are sent again and again to refresh the decoders: the speed
     * and function packets are, accessory packets are not.
     */
    default boolean isRepeated() {
        return isValid() && (isSpeed() || isFunction());
    }

    /**
     * Whether packets of this type are sent a few times more after a delay, so that a decoder
     * that missed one still gets it: the accessory and function packets are.
     */
    default boolean isRefreshable() {
        return isValid() && (isAccessory() || isFunction());
    }
}
