/*
 * Immutable description of a decoder function: a name used to find the output in a speed profile,
 * a display label, a momentary flag and an icon object kept as-is. Instances are built only inside
 * this package, either directly or by copying a base function with a new label and flag.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public final class Function {
    /**
     * Fallback function with the localized "other" label, not momentary and with no icon.
     */
    public static final Function UNKNOWN = new Function("", Messages.get("function.other"), false, null);

    private final String name;
    private final String label;
    private final boolean momentary;
    private final Object icon;

    /**
     * Keeps the base's name and icon, so the copy still resolves to the same output by name.
     */
    Function(Function base, String label, boolean momentary) {
        this(base.name, label, momentary, base.icon);
    }

    Function(String name, String label, boolean momentary, Object icon) {
        this.name = name;
        this.label = label;
        this.momentary = momentary;
        this.icon = icon;
    }

    public final String getName() {
        return name;
    }

    public final String getLabel() {
        return label;
    }

    public final boolean isMomentary() {
        return momentary;
    }

    public final Object getIcon() {
        return icon;
    }

    @Override
    public int hashCode() {
        // The hash leaves out the momentary flag but stays consistent with equals, since equal
        // functions always share name and label.
        return name.hashCode() ^ label.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Function other = (Function) o;
        return (name.equals(other.name)) && (label.equals(other.label)) && (momentary == other.momentary);
    }

    @Override
    public String toString() {
        return name + " / " + label;
    }
}
