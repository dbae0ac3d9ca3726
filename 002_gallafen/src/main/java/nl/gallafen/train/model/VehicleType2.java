/*
 * Lists vehicle categories with codes 0 to 3 that map back through a CodeLookup. Every category
 * except UNKNOWN counts as known and enabled.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Value;

public enum VehicleType2 implements CodedValue,NamedItem, Value {

    UNKNOWN(0),
    LOCOMOTIVE(1),
    WAGON(2),
    CAR(3);
    
    private static final CodeLookup LOOKUP = CodeLookup.of(values());
    private final int code;

    private VehicleType2(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public boolean isKnown() {
        return (this != UNKNOWN);
    }

    /**
     * Only the known vehicle types can be chosen.
     */
    @Override
    public boolean isEnabled() {
        return isKnown();
    }

    /**
     * CAR is a known type but not rolling stock; only LOCOMOTIVE and WAGON are.
     */
    public boolean isRollingStock() {
        return (this == LOCOMOTIVE) || (this == WAGON);
    }

    public boolean isCar() {
        return (this == CAR);
    }

    /**
     * Passes this constant to the lookup together with the code.
     */
    public VehicleType2 fromCode(int value) {
        return (VehicleType2) LOOKUP.get(value, this);
    }
    
    @Override
    public CodedValue byCode(int value) {
        return fromCode(value);
    }

}
