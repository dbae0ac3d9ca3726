package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Coded;
import nl.gallafen.util.Messages;

/**
 * Defines the reason why a routed train was stopped.
 *
 */

public enum StopReason implements Coded {

    /**
     * NONE is the fallback for unknown codes and the only reason that is not a problem.
     */
    NONE(0, ""), // default value
    UNEXPECTED_BLOCK(1, Messages.get("route.stop.train.block.unexpected")),
    RESERVATION_LOST(2, Messages.get("route.stop.train.reservation.lost")),
    NON_ARRIVAL(3, Messages.get("route.stop.train.non.arrival"));

    private static final CodeLookup<StopReason> LOOKUP = CodeLookup.of(values());

    private int code;
    private String text;

    StopReason(int code, String text){
        this.code = code;
        this.text = text;
    }

    /**
     * @return the code representing this stop reason
     */
    @Override
    public int getCode() {
        return code;
    }

    /**
     * Returns a textual description of the stop reason.
     *
     *  @return a short description of the stop reason.
     */
    public String getText() {
        return text;
    }

    /**
     * {@code true} for every reason other than {@code NONE}.
     * @return  {@code true} if there is a problem; else false.
     */
    public boolean isProblem(){
        return this != NONE;
    }


    /**
     * Instance method, so a constant is needed to call it; unknown codes give NONE.
     */
    public StopReason fromCode(int code) {
        return LOOKUP.get(code, NONE);
    }

    @Override
    public Coded byCode(int code) {
        return fromCode(code);
    }
}
