/*
 * Enum of general signal aspects implementing SignalRules. Each constant has a code and a label,
 * looked up from Messages except for ALL. fromCode turns codes 1 to 6 back into constants, and the
 * rule predicates test identity rather than codes.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * Basic signal states.
 */
public enum SignalAspect2 implements SignalRules {

    NONE(0, Messages.get("accessory.state.none")),
    STOP(2, Messages.get("signal.state.stop")),
    GO(1, Messages.get("signal.state.go")),
    EXPECT_STOP(3, Messages.get("signal.state.stop.expected")),
    RESTRICTED(4, Messages.get("signal.state.restricted")),
    EXPECT_STOP_RESTRICTED(6, Messages.get("signal.state.restricted.expect.stop")),
    SHUNT(5, Messages.get("signal.state.shunt")),
    ALL(-2, "All")
    ;


    // Fields =================================================================

    private final int code;


    private final String label;


    public static SignalAspect2 fromCode(int aspect) {

        // Codes 1 to 6 round-trip, so fromCode(c).getCode() equals c; for example, 3 gives
        // EXPECT_STOP. Any other value, including NONE's 0 and ALL's own -2, returns ALL, so NONE
        // is never produced here.
        switch (aspect) {
            case 1:
                return GO;

            case 2:
                return STOP;

            case 3:
                return EXPECT_STOP;

            case 4:
                return RESTRICTED;

            case 5:
                return SHUNT;

            case 6:
                return EXPECT_STOP_RESTRICTED;

            default:
                return ALL;

        }
    }


    // Init =====================================================================

    private SignalAspect2(int pCode, String pLabel) {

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


    /**
     * Each predicate tests identity. ALL is speed controlled, STOP is announced and GO is
     * shunting. EXPECT_STOP and EXPECT_STOP_RESTRICTED are multi-aspect, RESTRICTED and
     * EXPECT_STOP_RESTRICTED are relay based, and SHUNT is locked. EXPECT_STOP_RESTRICTED is the
     * only constant that answers true to two of them.
     */
    @Override
    public boolean isSpeedControlled() {

        return (this == ALL);
    }


    @Override
    public boolean isAnnounced() {

        return (this == STOP);
    }


    @Override
    public boolean isShunting() {

        return (this == GO);
    }


    @Override
    public boolean isMultiAspect() {

        return (this == EXPECT_STOP || this == EXPECT_STOP_RESTRICTED);
    }


    @Override
    public boolean isRelayBased() {

        return (this == RESTRICTED || this == EXPECT_STOP_RESTRICTED);
    }


    @Override
    public boolean isLocked() {

        return (this == SHUNT);
    }


    @Override
    public Country getCountry() {

        return Country.GENERAL;
    }
}
