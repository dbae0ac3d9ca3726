/*
 * Enum of intersection control options, each with a numeric code and a label resolved through
 * Messages when the constant is created. Codes are looked up in an EnumTable built from values(),
 * and codes not in the table fall back to SMART.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.EnumTable;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

/**
 * Options for the control of intersections.
 */
public enum IntersectionOption implements NamedElement {

    SMART(0, "intersection.option.smart");

    private static final EnumTable<IntersectionOption> VALUES = EnumTable.build(values());

    public static final ImmutableSet<IntersectionOption> allOptions() {
        return VALUES.values();
    }

    private final int id;

    private final String key;

    IntersectionOption(int id, String labelKey) {
        this.id = id;
        // The field holds the resolved message text, not the lookup key, so getLabel and toString
        // both return display text.
        this.key = Messages.get(labelKey);
    }

    @Override
    public int getCode() {
        return id;
    }

    @Override
    public String getLabel() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }

    public IntersectionOption fromId(int id) {
        return VALUES.get(id, SMART);
    }

    @Override
    public CodedValue byCode(int code) {
        return fromId(code);
    }
}
