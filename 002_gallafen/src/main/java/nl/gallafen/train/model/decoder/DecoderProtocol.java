package nl.gallafen.train.model.decoder;

/**
 * The protocols a vehicle decoder can be addressed with. NONE stands for a vehicle without a
 * decoder.
 */
public enum DecoderProtocol {
    NONE,
    ANALOG,
    DCC,
    MOTOROLA,
    SELECTRIX,
    SELECTRIX2,
    MFX,
    FMZ,
    MCC,
    MULTI;

    public boolean isDcc() {
        return this == DCC;
    }

    public boolean isMotorola() {
        return this == MOTOROLA;
    }

    /**
     * @return true for both Selectrix protocols
     */
    public boolean isSelectrix() {
        return this == SELECTRIX || this == SELECTRIX2;
    }

    public boolean isMfx() {
        return this == MFX;
    }
}
