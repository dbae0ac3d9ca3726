/*
 * Enum of German signal aspects implementing SignalRules, each with a code and a label. The rule
 * predicates test the code, which several aspects share, so aspects with the same code answer
 * alike. NONE and ALL are matched by identity.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * German signal states.
 */
public enum GermanSignalAspect implements SignalRules {

    /**
     * Several aspects share a code, so getCode does not identify a single constant.
     */
    NONE(0, Messages.get("accessory.state.none")),
    /**
     * Grouping by code: HP0, HP00, SH0 and VR0 share 2, so isAnnounced is true for all four. HP1
     * and VR1 share 1 for isShunting, HP2 and VR2 share 4 for isRelayBased, and HP0_SH1 and SH1
     * share 5 for isLocked.
     */
    HP0(2, "Hp0"),
    HP1(1, "Hp1"),
    HP2(4, "Hp2"),
    HP0_SH1(5, "Hp0/Sh1"),
    HP00(2, "Hp00"),
    SH0(2, "Sh0"),
    SH1(5, "Sh1"),
    VR0(2, "Vr0"),
    VR1(1, "Vr1"),
    VR2(4, "Vr2"),
    ALL(-2, "All")
    ;


    // Fields =================================================================

    private final int code;


    private final String label;


    // Init =====================================================================

    private GermanSignalAspect(int pCode, String pLabel) {

        code = pCode;
        label = pLabel;
    }


    // Accessors ================================================================

    @Override
    public ElementType getElementType() {

        return ElementType.SIGNAL;
    }


    @Override
    public boolean isSet() {

        return (this != NONE);
    }


    @Override
    public boolean isNone() {

        return (this == NONE);
    }


    @Override
    public int getCode() {

        return code;
    }


    @Override
    public String getLabel() {

        return label;
    }


    @Override
    public CoverageLevel getCoverage() {

        return CoverageLevel.NONE;
    }


    // Utility ==================================================================

    @Override
    public String toString() {

        return label;
    }


    @Override
    public boolean isSpeedControlled() {

        // ALL's code -2 matches none of the code tests, so ALL answers false to them and true only
        // here.
        return (this == ALL);
    }


    @Override
    public boolean isAnnounced() {

        return (code == 2);
    }


    @Override
    public boolean isMultiAspect() {

        return (code == 3);
    }


    @Override
    public boolean isShunting() {

        return (code == 1);
    }


    @Override
    public boolean isRelayBased() {

        return (code == 4);
    }


    @Override
    public boolean isLocked() {

        return (code == 5);
    }


    @Override
    public Country getCountry() {

        return Country.GERMAN;
    }
}
