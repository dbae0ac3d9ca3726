package nl.gallafen.train.model.decoder;

/**
 * What a decoder drives.
 */
public enum DecoderKind {

    /** A decoder in a vehicle. */
    VEHICLE,

    /** An old Motorola decoder in a vehicle, with fixed speed steps. */
    MOTOROLA_OLD,

    /** A decoder of accessories. */
    ACCESSORY,

    /** A decoder of extended accessories, which take a value rather than a state. */
    EXTENDED_ACCESSORY;

    public boolean isVehicle() {
        return this == VEHICLE || this == MOTOROLA_OLD;
    }

    public boolean isAccessory() {
        return this == ACCESSORY;
    }

    public boolean isExtendedAccessory() {
        return this == EXTENDED_ACCESSORY;
    }
}
