/*
 * Lists Art-Net op codes with their numeric values and maps received values back to constants
 * through a lookup keyed by each code. Values without a constant resolve to UNKNOWN, or to a
 * default the caller picks.
 */
package nl.gallafen.train.artnet;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * Op codes used in Art-Net packet headers.
 */
public enum ArtNetOpCode implements Ordinal {
    POLL(0x20),
    POLL_REPLY(0x21),
    DMX(0x50),
    NZS(0x51),
    SYNC(0x52),
    ADDRESS(0x60),
    INPUT(0x70),
    IP_PROG(0xF8),
    IP_PROG_REPLY(0xF9),
    COMMAND(0x24),
    TOD_REQ(0x80),
    TOD_DATA(0x81),
    TOD_CTRL(0x82),
    RDM(0x83),
    RDM_SUB(0x84),
    TIME_CODE(0x97),
    TIME_SYNC(0x98),
    TRIGGER(0x99),
    DIAG_DATA(0x23),
    FRMW_MASTER(0xF2),
    FRMW_REPLY(0xF3),
    DIR(0x9A),
    DIR_REPLY(0x9B),
    FILE_TN_MASTER(0xF4),
    FILE_FN_MASTER(0xF5),
    FILE_FN_REPLY(0xF6),
    /**
     * UNKNOWN carries -1, which no byte read as 0 to 255 can match, so it is reached only as a
     * fallback.
     */
    UNKNOWN(-1);
    
    private static final OrdinalMap LOOKUP
            = OrdinalMap.of(ArtNetOpCode.values());
    
    public static ArtNetOpCode fromCode(int code) {
        return (ArtNetOpCode)LOOKUP.getOrDefault(code, UNKNOWN);
    }

    private final int code;

    private ArtNetOpCode(int code) {
        this.code = code;
    }

    @Override
    public int getOrdinal() {
        return code;
    }

    /**
     * Unlike fromCode, this falls back to the constant it is called on rather than to UNKNOWN.
     */
    public ArtNetOpCode findCode(int code) {
        return (ArtNetOpCode)LOOKUP.getOrDefault(code, this);
    }

    @Override
    public Ordinal withOrdinal(int code) {
        return findCode(code);
    }
}
