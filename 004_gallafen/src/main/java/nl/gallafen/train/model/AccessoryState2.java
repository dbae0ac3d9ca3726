/*
 * Enum of accessory states implementing State, in which NONE is the only allowed state and every
 * constant reports an unknown item type and is disabled.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * Accessory states.
 */
public enum AccessoryState2 implements State {

    /**
     * NO carries code -1 and an empty label, so its getLabel and toString both return the empty
     * string.
     */
    NO(-1, ""),
    NONE(0, Messages.get("accessory.state.none"))
    ;


    // Fields =================================================================

    private final int code;


    private final String label;


    // Init =====================================================================

    private AccessoryState2(int pCode, String pLabel) {

        code = pCode;
        label = pLabel;
    }


    @Override
    public ItemType getType() {

        return ItemType.UNKNOWN;
    }


    @Override
    public boolean isEnabled() {

        return false;
    }


    @Override
    public boolean isAllowed() {

        return (this == NONE);
    }


    @Override
    public int getOrdinal() {

        // Returns the constructor code rather than Enum.ordinal(): NO gives -1 although its
        // declared ordinal is 0, and NONE gives 0.
        return code;
    }


    @Override
    public String getLabel() {

        return label;
    }



    // Utility ==================================================================

    @Override
    public String toString() {

        return label;
    }
}
