package nl.gallafen.train.util;

import nl.gallafen.train.input.ModifierKey;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ValueParser;

import org.jetbrains.annotations.NotNull;

/**
 * All modifier flags being pressed or to be pressed
 * Immutable
 */
public final class Modifiers implements Comparable {

    /**
     * Shared empty value returned for all zero-bit input, so callers never get a separate empty
     * instance from these factories.
     */
    private static final Modifiers NONE = new Modifiers(0);

    /**
     * Parses modifiers from string, this can contain the keys of the modifiers
     * Or simple the integer bit flags. Blank means no modifiers
     * @param text modifiers to parse
     * @return modifiers
     */
    public static final Modifiers parse(String text) {
        if (text == null || text.isEmpty()) {
            return NONE;
        }

        int bits = 0;
        // Get all modifiers from keys
        for (final ModifierKey modifier : (Iterable<ModifierKey>)ModifierKey.all()) {
            // This is a substring match, so a key that occurs inside another key's text also
            // counts, and order or separators in the text don't matter.
            if (text.contains(modifier.getSymbol())) {
                bits |= modifier.mask();
            }
        }

        // Numeric flags are tried only when no key matched. A text that mixes keys and digits
        // keeps only the keys.
        if (bits == 0) {
            // Get from flags
            bits = ValueParser.parseInt(text, 0);
            if (bits == 0) {
                return NONE;
            }
        }

        return new Modifiers(bits);
    }

    /**
     * Get all modifiers by bits
     * @param bits modifier bits
     * @return modifiers
     */
    public static final Modifiers of(int bits) {
        if (bits == 0) {
            return NONE;
        } else {
            // Any bits are kept as given, including ones no ModifierKey defines.
            return new Modifiers(bits);
        }
    }

    public static final Modifiers fromFlags(boolean shift, boolean control, boolean cmd, boolean alt, boolean altGraph) {
        int bits = 0;

        // Gather all those flags
        if (shift) {
            bits |= ModifierKey.SHIFT.mask();
        }
        if (control) {
            bits |= ModifierKey.CONTROL.mask();
        }
        if (cmd) {
            bits |= ModifierKey.CMD.mask();
        }
        if (alt) {
            bits |= ModifierKey.ALT.mask();
        }
        if (altGraph) {
            bits |= ModifierKey.ALT_GRAPH.mask();
        }

        // Build modifiers
        return of(bits);
    }

    // Get all modifiers from enums
    public static final Modifiers fromKeys(ModifierKey... keys) {
        int bits = 0;

        // Get all modifiers from enums
        for (final ModifierKey modifier : keys) {
            // Duplicate keys are harmless because OR is idempotent. An empty call gives NONE.
            bits |= modifier.mask();
        }

        // Build modifiers
        return of(bits);
    }

    private final int bits;

    private Modifiers(int bits) {
        this.bits = bits;
    }

    public boolean isEmpty() {
        return this.bits == 0;
    }

    public int getBits() {
        return bits;
    }

    /**
     * Check if modifier is included
     */
    public boolean contains(@NotNull final ModifierKey modifier) {
        return (bits & modifier.mask()) != 0;
    }

    @Override
    public int hashCode() {
        return bits;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if ((other == null) || (getClass() != other.getClass())) {
            return false;
        } else {
            return matches((Modifiers) other);
        }
    }

    public boolean matches(@NotNull final Modifiers other) {
        return this.bits == other.bits;
    }

    public int compareBits(@NotNull final Modifiers other) {
        return EqualityHelper.compare(bits, other.bits);
    }

    public void appendNames(@NotNull final StringBuilder builder, @NotNull String sep) {
        for (final ModifierKey modifier : (Iterable<ModifierKey>)ModifierKey.all()) {
            if (contains(modifier)) {
                // The separator depends on the builder's existing length, so text already in the
                // builder gets a separator before the first name.
                if (builder.length() > 0) {
                    builder.append(sep);
                }
                builder.append(modifier.getLabel());
            }
        }
    }

    /**
     * Keys of the included modifiers joined by '+'
     */
    @NotNull
    public String getNames() {
        if (isEmpty()) {
            return "";
        } else {
            final StringBuilder builder = new StringBuilder();
            // The order follows ModifierKey.all(), not the input order, so equal modifiers always
            // give the same string.
            for (final ModifierKey modifier : (Iterable<ModifierKey>)ModifierKey.all()) {
                if (contains(modifier)) {
                    if (builder.length() > 0) {
                        builder.append('+');
                    }
                    builder.append(modifier.getSymbol());
                }
            }
            return builder.toString();
        }
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "";
        } else {
            final StringBuilder builder = new StringBuilder();
            appendNames(builder, ", ");
            return builder.toString();
        }
    }

    @Override
    public int compareTo(Object other) {
        // A non-Modifiers argument throws ClassCastException.
        return compareBits((Modifiers) other);
    }
}
