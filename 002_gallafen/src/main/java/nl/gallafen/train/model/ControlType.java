/*
 * Enumerates the kinds of equipment a control can handle, each with a numeric code and a localized
 * label. A CodeLookup maps codes back to constants, and any unmatched code falls back to UNKNOWN.
 * The code doubles as the ordinal, so withValue, byCode and withOrdinal all resolve through the
 * same lookup. The join helpers turn a collection of types into one label string.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import nl.gallafen.util.Coded;
import nl.gallafen.util.CodedEnum;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Messages;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.Ordinal;

public enum ControlType implements CodedEnum, NamedOrdinal, EditableElement {

    UNKNOWN(0, ""),

    VEHICLES(1, Messages.get("interface.control.type.vehicles")),

    ACCESSORIES(2, Messages.get("interface.control.type.accessories")),

    FEEDBACKS(3, Messages.get("interface.control.type.feedbacks")),

    BOOSTERS(4, Messages.get("interface.control.type.boosters")),

    CARS(5, Messages.get("interface.control.type.cars"));

    /**
     * Only VEHICLES, ACCESSORIES and FEEDBACKS are in this group; BOOSTERS and CARS are not.
     */
    final public static FlagSet ALL_VEHICLES_GROUP = FlagSet.of(VEHICLES, ACCESSORIES, FEEDBACKS);


    /**
     * Uses " + " as the separator. For example, VEHICLES and FEEDBACKS give the VEHICLES label, "
     * + ", then the FEEDBACKS label.
     */
    final public static String join(Collection types) { return join(types, " + "); }

    final public static String join(Collection types, String separator) {

        StringBuilder b = new StringBuilder();

        boolean first = true;

        // The cast is unchecked, so an element that is not a ControlType fails with
        // ClassCastException inside the loop. An empty collection gives an empty string.
        for(ControlType t: (Collection<ControlType>)types) {

            // The flag puts a separator only between elements, never before the first one.
            if(first) {

                first = false;

            }

            else {

                b.append(separator);

            }

            // This appends toString(), which is the localized label and not the constant name.
            b.append(t);

        }

        return b.toString();

    }

    private final static CodeLookup VALUE_LOOKUP = CodeLookup.of(ControlType.values());

    public static ImmutableSet getLookup() { return VALUE_LOOKUP.all(); }

    /**
     * Unmatched codes, for example 9 or a negative value, yield UNKNOWN rather than null.
     */
    public static ControlType fromValue(int value) { return (ControlType)VALUE_LOOKUP.get(value, UNKNOWN); }

    final private int value;

    final private String label;

    ControlType(int value, String label) {

        this.value = value;

        this.label = label;

    }

    /**
     * False only for UNKNOWN, since it is the one constant with code 0.
     */
    public boolean hasValue() { return value > 0; }

    @Override public int getCode() { return value; }

    public String getLabel() { return label; }

    /**
     * @return the label, as the heading of the settings of this kind of control
     */
    @Override public String getTitle() { return label; }

    @Override public String toString() { return label; }

    public boolean isVehicles() { return this == VEHICLES; }

    public boolean isAccessories() { return this == ACCESSORIES; }

    public boolean isFeedbacks() { return this == FEEDBACKS; }

    public boolean isBoosters() { return this == BOOSTERS; }

    public boolean isEnabled() { return this != UNKNOWN; }

    /**
     * Only ACCESSORIES has ports.
     */
    public boolean hasPorts() { return this == ACCESSORIES; }

    /**
     * The result depends only on the argument, not on this constant.
     */
    public ControlType withValue(int value) { return fromValue(value); }

    @Override public CodedEnum byCode(int value) { return withValue(value); }

    /**
     * The code is the ordinal, so a flag set of control types holds bit 1 for VEHICLES and so on.
     */
    @Override public int getOrdinal() { return value; }

    @Override public Ordinal withOrdinal(int value) { return withValue(value); }

}
