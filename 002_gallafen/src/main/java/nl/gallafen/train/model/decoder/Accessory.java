package nl.gallafen.train.model.decoder;

/**
 * The protocol an accessory decoder is switched with. DEFAULT leaves the choice to the interface.
 */
public enum Accessory {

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
}
