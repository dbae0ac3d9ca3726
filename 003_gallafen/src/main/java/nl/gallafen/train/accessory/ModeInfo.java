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
}
