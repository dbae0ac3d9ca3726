/*
 * Maps reservation states to integer codes and back; fromCode yields FREE for 0, RESERVED for 1
 * and UNKNOWN for any other code.
 */
package nl.gallafen.train.model;

public enum ReservationState2 {

    UNKNOWN(-1),
    FREE(0),
    RESERVED(1);

    public static ReservationState2 fromCode(int code) {
        for(ReservationState2 state: knownStates) {
            if(state.getCode() == code) {
                return state;
            }
        }
        return UNKNOWN;
    }

    /**
     * UNKNOWN is not in this lookup, so fromCode(-1) reaches the fallback and still returns
     * UNKNOWN.
     */
    private static final ReservationState2[] knownStates = {
        FREE, RESERVED
    };


    private final int code;

    ReservationState2(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isReserved() {
        return this == RESERVED;
    }

    public boolean isFree() {
        return this == FREE;
    }
}
