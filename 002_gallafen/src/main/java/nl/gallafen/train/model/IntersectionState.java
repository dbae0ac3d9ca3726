/*
 * Coded states of an intersection whose labels come from Messages, under keys built from the
 * lower-cased constant name.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Coded;
import nl.gallafen.util.EnumTable;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

public enum IntersectionState implements Coded, Marker, Value {

    UNKNOWN(0),
    AUTO(1),
    MANUAL(2),
    BLOCKED(3);

    private static final EnumTable<IntersectionState> VALUES = EnumTable.build(values());

    private final int id;

    private final String label;

    IntersectionState(int id) {
        this.id = id;
        this.label = Messages.get("intersection.state." + name().toLowerCase(Locale.ROOT));
    }

    @Override
    public int getCode() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Any state other than UNKNOWN counts as active; isManual below treats both MANUAL and BLOCKED
     * as manual.
     */
    public boolean isActive() {
        return this != UNKNOWN;
    }

    public boolean isManual() {
        return (this == MANUAL) || (this == BLOCKED);
    }

    /**
     * An unknown code falls back to the receiver, so UNKNOWN.fromId(9) returns UNKNOWN and
     * AUTO.fromId(9) returns AUTO.
     */
    public IntersectionState fromId(int id) {
        return VALUES.get(id, this);
    }

    @Override
    public Coded byCode(int code) {
        return fromId(code);
    }
}
