package nl.gallafen.train.motorola;

import nl.gallafen.train.accessory.ModeInfo;

/**
 * Mode of a Motorola protocol signal.
 */
public enum MotorolaMode implements ModeInfo {
    UNKNOWN(0),
    IDLE(1),
    ACCESSORY(2),
    SPEED(3),
    F1(4),
    F2(5),
    F3(6),
    F4(7),
    F1234(8);
    
    private static final MotorolaMode[] VALUES = values();
    
    /**
     * @param modeCode 0 to 4, if out of bounds UNKNOWN is returned
     */
    public static MotorolaMode fromCode(int modeCode) {
        // Codes 0 to 4 map to SPEED, F1, F2, F3 and F4, so this relies on the declaration order
        // matching the code values.
        return modeCode < 0 || modeCode > 4 ? UNKNOWN : VALUES[SPEED.code + modeCode];
    }
    
    private final int code;
    
    MotorolaMode(int code) {
        this.code = code;
    }
    
    /**
     * Value between 0 and 8, depending on the mode.
     */
    public int getCode() {
        return code;
    }
    
    public boolean isKnown() {
        return this != UNKNOWN;
    }
    
    /** 
     * True only if <code>this == SPEED</code>.
     */
    @Override
    public boolean isSpeed() {
        return this == SPEED;
    }
    
    /**
     * True for the four modes F1 to F4.
     */
    @Override
    public boolean isFunction() {
        return code >= F1.code && code <= F4.code;
    }
    
    /**
     * The value 0 to 3 for the modes F1 to F4, or -1 otherwise.
     */
    @Override
    public int getFunctionIndex() {
        // F1 gives 0 and F4 gives 3.
        return code >= F1.code && code <= F4.code ? code - F1.code : -1;
    }

    /** 
     * Only true if <code>this == ACCESSORY</code>.
     */
    @Override
    public boolean isAccessory() {
        return this == ACCESSORY;
    }

    @Override
    public boolean isValid() {
        return this != UNKNOWN;
    } 
}
