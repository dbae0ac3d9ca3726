package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Describes the general function of a block.
 */
public enum BlockType implements InterlockCheck {
    NONE("unknown"),
    STATION,
    FREE,
    SHUNT,
    SIDING,
    TURNTABLE,
    TRANSFER_TABLE("transfer.table"),
    SHIFT_TABLE("shift.table"),
    TURNOUT,
    HANDOVER,
    ;

    private static final String KEY_PREFIX = "block.type.";
    private final String label;
    
    BlockType() {
        // The label is looked up once when the class loads, from "block.type." plus the lower-case
        // name, for example "block.type.station".
        this.label = Messages.get(KEY_PREFIX + name().toLowerCase(Locale.ROOT));
    }
    
    /**
     * For names whose key differs from the lower-cased constant name, such as "transfer.table".
     */
    BlockType(String key) {
        this.label = Messages.get(KEY_PREFIX + key);
    }
    
    public String getLabel() {
        return label;
    }

    /**
     * Whether trains run through the block under signals: every known kind but the tables and
     * turnouts.
     */
    public boolean isSignalled() {
        switch (this) {
        case NONE:
        case TURNTABLE:
        case TRANSFER_TABLE:
        case SHIFT_TABLE:
        case TURNOUT:
            return false;
        default:
            return true;
        }
    }
    
    @Override
    public String toString() {
        return label;
    }
    
    @Override
    public boolean isKnown() {
        return this != NONE;
    }

    public boolean isFree() {
        return this == FREE;
    }

    public boolean isStation() {
        return this == STATION;
    }

    public boolean isShunt() {
        return this == SHUNT;
    }

    /**
     * @return true when a train cannot reverse on a section of this type: a shunt section.
     */
    /**
     * Whether a train starting in a block of this type waits for more than one block ahead: the
     * stopping places, stations and sidings.
     */
    public boolean requiresMinimumBlocks() {
        return this == STATION || this == SIDING;
    }

    public boolean preventsDirectionChange() {
        return isShunt();
    }

    public boolean isSiding() {
        return this == SIDING;
    }

    /**
     * Returns true if this is a turntable type.
     * @return true if this is a turntable type
     */
    @Override
    public boolean isLocked() {
        return this == TURNTABLE;
    }

    public boolean isTransferTable() {
        return this == TRANSFER_TABLE;
    }

    public boolean isShiftTable() {
        return this == SHIFT_TABLE;
    }

    public boolean isTable() {
        return this == TURNTABLE || this == TRANSFER_TABLE || this == SHIFT_TABLE;
    }

    public boolean isTurnout() {
        return this == TURNOUT;
    }

    public boolean isHandover() {
        return this == HANDOVER;
    }

    /**
     * @return true when trains only pass a section of this type and never end there: a turnout
     *         section.
     */
    public boolean isTransit() {
        return this == TURNOUT;
    }

    /**
     * @return true when the feedbacks of a section of this type may overlap along its length: a
     *         turnout section, whose feedbacks lie on different branches, or a table, whose
     *         feedbacks lie on different tracks.
     */
    public boolean allowsOverlap() {
        return isTurnout() || isTable();
    }
    
    /**
     * @return true when a train may leave a section of this type turned round: a turntable.
     */
    public boolean isReversing() {
        return this == TURNTABLE;
    }

    /**
     * @return true when trains leave a section of this type onto the line beyond: a free section
     *         or a handover section.
     */
    public boolean isExit() {
        return this == FREE || this == HANDOVER;
    }

    /**
     * @return true when trains come into a section of this type to end there: a station, a siding
     *         or a table.
     */
    public boolean isEntry() {
        return isStationSidingOrTable();
    }

    // combined checks

    public boolean isFreeOrNone() {
        return this == FREE || this == NONE;
    }

    public boolean isFreeOrStation() {
        return this == FREE || this == STATION;
    }

    public boolean isStationSidingOrTable() {
        return this == STATION || this == SIDING || isTable();
    }

    public boolean isShuntOrTable() {
        return this == SHUNT || isTable();
    }

}
