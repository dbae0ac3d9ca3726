/*
 * Status bytes that open P50X replies, each with its text and a reportable flag; P50XConnection
 * logs reportable codes as warnings and the others as info. Lookups go through an OrdinalMap of
 * all constants.
 */
package nl.gallafen.train.command;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum ResponseCode implements Ordinal {

    /**
     * NONE, and every constant built with false, are success or informational codes and are not
     * reportable.
     */
    NONE(0x00, "", false),

    BADCOM(0x01, "Not implemented command"),
    BADPRM(0x02, "Illegal parameter value"),
    XPWOFF(0x06, "Power is Off"),
    XNOTSPC(0x07, "No space in Turnout buffer"),
    XNOLSPC(0x08, "No space in Loc buffer"),
    XNODATA(0x0A, "No loc status available", false),
    XNOSLOT(0x0B, "No slot available"),
    XBADLNP(0x0C, "Loc number illegal for this protocol"),
    XLKBUSY(0x0D, "Loc already controlled by other device"),
    XBADTNP(0x0E, "Illegal turnout address for this protocol"),
    XNOISPC(0x10, "The I2C fifo is full, please try later"),
    XLOWTSP(0x40, "The buffer for turnouts is 75% full"),
    XLKHALT(0x41, "Command accepted, but in Halt mode", false),
    XLKPOFF(0x42, "Command accepted, but in Power Off", false),
    PTRELAY(0xF1, "Could not turn relay off", false),
    PTNOTERM(0xF2, "Could not terminate programming task", false),
    PTNOTASK(0xF3, "No programming task is active", false),

    BUSY(0x80, "Busy", false),
    UNKNOWN(0xFF, "Unknown error");

    /**
     * An unmapped byte such as 0x03 yields UNKNOWN. Because UNKNOWN also owns 0xFF, a literal 0xFF
     * status likewise counts as not known.
     */
    public static ResponseCode fromCode(int code) {
        return (ResponseCode) LOOKUP.getOrDefault(code, UNKNOWN);
    }

    final private static OrdinalMap LOOKUP = OrdinalMap.of(values());
    final private int code;
    final private String description;
    final private boolean reportable;

    /**
     * Codes built with this constructor are reportable.
     */
    private ResponseCode(int code, String description) {
        this(code, description, true);
    }

    private ResponseCode(int code, String description, boolean reportable) {
        this.code = code;
        this.description = description;
        this.reportable = reportable;
    }

    @Override
    public int getOrdinal() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public boolean isReportable() {
        return this.reportable;
    }

    public boolean isNone() {
        return this == NONE;
    }

    public boolean isBusy() {
        return this == BUSY;
    }

    @Override
    public String toString() {
        return "(" + code + ") : " + description;
    }

    /**
     * Falls back to the receiver rather than to UNKNOWN.
     */
    public ResponseCode resolve(int code) {
        return (ResponseCode) LOOKUP.getOrDefault(code, this);
    }

    @Override
    public Ordinal withOrdinal(int code) {
        return resolve(code);
    }
}
