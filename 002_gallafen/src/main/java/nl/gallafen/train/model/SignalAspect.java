/*
 * Coded signal aspects, each with a code, a short label and a display label, resolved from integer
 * codes through one shared CodeLookup built from all constants. OFF and D1 to D13 carry codes of
 * zero or more; L, V and X share -1, and ALL uses -2.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

public enum SignalAspect implements Coded, State {
    OFF(0, "", Messages.get("accessory.state.none")),
    D1(1), D2(2), D3(3), D4(4), D5(5), D6(6), D7(7), D8(8), D9(9), D10(10), D11(11), D12(12), D13(13),
    L(-1, "-"), V(-1, "V"), X(-1, "X"),
    ALL(-2, "X", Messages.get("accessory.state.all"));

    private static final CodeLookup lookup = CodeLookup.of(values());

    public static final SignalAspect fromCode(int code) {
        return ALL.findByCode(code);
    }

    private final int code;
    private final String shortLabel;
    private final String label;

    SignalAspect(int code) {
        this.code = code;
        this.shortLabel = Integer.toString(code);
        // Numbered aspects get their digit as short label and a label made of the code and ten
        // times it, so D4 shows "4 = 40".
        this.label = code + " = " + (code * 10);
    }

    SignalAspect(int code, String shortLabel) {
        this.code = code;
        this.shortLabel = shortLabel;
        this.label = shortLabel;
    }

    SignalAspect(int code, String shortLabel, String label) {
        this.code = code;
        this.shortLabel = shortLabel;
        this.label = label;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getShortLabel() {
        return shortLabel;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Ignores the receiver and passes ALL as the fallback to the shared lookup, so fromCode and
     * byCode give the same result for any code.
     */
    public SignalAspect findByCode(int code) {
        return (SignalAspect) lookup.get(code, ALL);
    }

    public boolean isOff() {
        return this == OFF;
    }

    public boolean isAll() {
        return this == ALL;
    }

    /**
     * True for OFF and D1 to D13; isNumbered below leaves out OFF.
     */
    public boolean isValidCode() {
        return code >= 0;
    }

    public boolean isNumbered() {
        return code > 0;
    }

    @Override
    public boolean isNone() {
        return this == OFF;
    }

    @Override
    public boolean isAllowed() {
        return true;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.SIGNAL;
    }

    @Override
    public Coded byCode(int number) {
        return findByCode(number);
    }

}
