/*
 * Hardware categories with numeric codes and type tests. fromValue and byCode map a code back to
 * its constant, and unmatched codes give UNKNOWN. getEncodedValue marks codes in the range 20 to
 * 39 with bit 0x80.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodedEnum;
import nl.gallafen.util.CodeLookup;

public enum HardwareType implements CodedEnum {

    TRACK(1), PROGRAM(2), TRACK_PROGRAM(3), BOOSTER(10), FEEDBACK(20), INPUT(21), POSITION(22), ACCESSORY(30),

    SWITCH(31), HUB(40), BLOCK(50), UNKNOWN(0);

    final private static CodeLookup VALUE_LOOKUP = CodeLookup.of(values());

    final private int value;

    HardwareType(int value) { this.value = value; }

    @Override public boolean isKnown() { return this != UNKNOWN; }

    @Override public int getCode() { return value; }

    /**
     * TRACK_PROGRAM counts as both track here and program in isProgram.
     */
    public boolean isTrack() { return this == TRACK || this == TRACK_PROGRAM; }

    public boolean isProgram() { return this == PROGRAM || this == TRACK_PROGRAM; }

    public boolean isBooster() { return this == BOOSTER; }

    public boolean isAccessory() { return this == ACCESSORY; }

    public boolean isSwitch() { return this == SWITCH; }

    public boolean isFeedback() { return this == FEEDBACK; }

    public boolean isInput() { return this == INPUT; }

    public boolean isFeedbackOrInput() { return isFeedback() || isInput(); }

    public boolean isPosition() { return this == POSITION; }

    /**
     * Ignores this; an unknown code gives UNKNOWN.
     */
    public HardwareType fromValue(int value) { return (HardwareType)VALUE_LOOKUP.get(value, UNKNOWN); }

    /**
     * Codes 20 to 39 get 0x80 set, so FEEDBACK (20) gives 148 and SWITCH (31) gives 159. Every
     * other type gives 0.
     */
    public int getEncodedValue() { return this.value >= 20 && this.value < 40 ? this.value | 0x80 : 0; }

    @Override public CodedEnum byCode(int value) { return fromValue(value); }

}
