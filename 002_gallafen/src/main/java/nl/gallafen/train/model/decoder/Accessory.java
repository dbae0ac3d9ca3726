package nl.gallafen.train.model.decoder;

/**
 * The protocol an accessory decoder is switched with. DEFAULT leaves the choice to the interface.
 */
public enum Accessory implements DecoderAddress {

    DEFAULT,

    DCC,

    MOTOROLA,

    SELECTRIX,

    BUS,

    ANALOG;

    public boolean isDefault() {
        return this == DEFAULT;
    }

    /**
     * @return true when a protocol is chosen, that is, when this is not DEFAULT.
     */
    public boolean isSet() {
        return this != DEFAULT;
    }

    public boolean isDcc() {
        return this == DCC;
    }

    public boolean isMotorola() {
        return this == MOTOROLA;
    }

    public boolean isSelectrix() {
        return this == SELECTRIX;
    }

    /** @return Whether the accessory is switched by commands on the track signal. */
    public boolean isTrackBased() {
        return this == DCC || this == MOTOROLA;
    }

    /** @return Whether the interface's accessory address offset applies, as for track decoders. */
    public boolean usesOffset() {
        return isTrackBased();
    }

    /** @return Whether the accessory is switched by its address on a bus. */
    public boolean isAddressable() {
        return this == SELECTRIX || this == BUS;
    }

    /** @return Whether the accessory is switched by the bits of its channel on the bus. */
    public boolean isBusControlled() {
        return isAddressable();
    }

    /** @return Whether the accessory is switched by a DCC packet sent straight to the track. */
    public boolean isDirectDcc() {
        return this == DCC;
    }
}
