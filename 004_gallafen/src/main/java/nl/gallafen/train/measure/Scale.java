package nl.gallafen.train.measure;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.util.Style;

/**
 * Class to represent the scales for grouping.
 */
public final class Scale {

    /**
     * Shared instances reused by the public constants below; several public names alias the same
     * object.
     */
    private static final Scale ZERO_RATIO = new Scale(0);
    private static final Scale RATIO_4 = new Scale(4);
    private static final Scale RATIO_8 = new Scale(8);
    private static final Scale RATIO_16 = new Scale(16);
    private static final Scale RATIO_32 = new Scale(32);
    private static final Scale RATIO_64 = new Scale(64);
    private static final Scale RATIO_128 = new Scale(128);

    /**
     * Scale without grouping.
     */
    public static final Scale NONE = ZERO_RATIO;

    /**
     * Scale grouped by four.
     */
    public static final Scale GROUPED_4 = RATIO_4;

    /**
     * Binary scale grouped by eight.
     */
    public static final Scale BINARY_8 = new Scale(8, Style.BINARY);

    /**
     * Scale grouped by eight.
     */
    public static final Scale GROUPED_8 = RATIO_8;

    /**
     * Scale grouped by sixteen.
     */
    public static final Scale GROUPED_16 = RATIO_16;

    /**
     * Scale grouped by eight.
     */
    public static final Scale ALIAS_EIGHT = RATIO_8;

    /**
     * Scale grouped by sixteen.
     */
    public static final Scale ALIAS_SIXTEEN = RATIO_16;

    /**
     * Scale grouped by thirty-two.
     */
    public static final Scale ALIAS_THIRTY_TWO = RATIO_32;

    /**
     * Scale grouped by sixty-four.
     */
    public static final Scale ALIAS_SIXTY_FOUR = RATIO_64;

    /**
     * Scale grouped by one hundred and twenty eight.
     */
    public static final Scale ALIAS_ONE_TWENTY_EIGHT = RATIO_128;

    /**
     * Alternate scale grouped by sixty-four.
     */
    public static final Scale SIXTY_FOUR_ALT = RATIO_64;

    /**
     * Method to get the default scale to use.
     * @return The default scale to use.
     */
    public static Scale getDefault() {
        return NONE;
    }

    /**
     * Any ratio of zero or below yields the ungrouped NONE; positive ratios always get a fresh
     * instance, which is fine since equals compares the ratio.
     */
    public static Scale of(int ratio) {
        return ratio > 0 ? new Scale(ratio) : NONE;
    }

    private final int ratio;
    private final Style type;

    private Scale(int ratio) {
        this(ratio, Style.DEFAULT);
    }

    private Scale(int ratio, Style type) {
        this.ratio = ratio;
        this.type = type;
    }

    /**
     * Method to check if the scale is grouped.
     */
    public boolean isGrouped() {
        return this.ratio > 0;
    }

    /**
     * Method to get the ratio of the scale.
     */
    public int getRatio() {
        return this.ratio;
    }

    public Style getType() {
        return this.type;
    }

    /**
     * Method to parse the value set for this scale.
     * @param s The string representation of the value.
     * @return An integer index for the value as represented in this scale.
     */
    public int parse(String s) {
        // Null, empty or unparsable input all yield 0.
        if (s != null && s.length() > 0) {
            int pos = s.indexOf('.');
            try {
                if (pos >= 0) {
                    // If the ratio is 0 (NONE), the group part drops out; for example "3.2" parses
                    // to 2.
                    int grp = this.ratio;
                    String left = s.substring(0, pos).trim();
                    String right = s.substring(pos + 1).trim();
                    // One-based groups: with ratio 8, "2.3" gives (2-1)*8+3 = 11, and "2." gives
                    // 9, the first slot of group 2.
                    return (Integer.parseInt(left) - 1) * grp + (right.length() == 0 ? 1 : Integer.parseInt(right));
                } else {
                    return Integer.parseInt(s);
                }
            } catch (NumberFormatException e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * String value for the grouped address with regards to the grouped scale.
     * @param n The index to format.
     * @return A formatted string value.
     */
    public String format(int n) {
        // Zero and negative indexes are printed plainly because the grouped form needs a one-based
        // index.
        if (this.isGrouped() && n > 0) {
            // Inverse of parse: with ratio 8, n=11 formats as "2.3", and n=8 as "1.8", not "2.0".
            return ((n - 1) / this.ratio + 1) + "." + ((n - 1) % this.ratio + 1);
        } else {
            return Integer.toString(n);
        }
    }

    /**
     * Method to format an integer position to append to a string builder.
     * @param sb The builder to use.
     * @param n The index to append.
     */
    public void appendIndex(StringBuilder sb, int n) {
        if (this.isGrouped() && n > 0) {
            sb.append((n - 1) / this.ratio + 1);
            sb.append('.');
            sb.append((n - 1) % this.ratio + 1);
        } else {
            sb.append(n);
        }
    }

    /**
     * Method to append the state suffix to an accessory position.
     * @param sb The string builder
     * @param dir The direction status.
     */
    public void appendSuffix(StringBuilder sb, AccessoryColor dir) {
        // Binary scales append ".0" or ".1"; other scales append "g" or "r". A state that is
        // neither appends nothing.
        if (dir.isGreen()) {
            sb.append(this.type.isBinary() ? ".0" : "g");
        } else if (dir.isRed()) {
            sb.append(this.type.isBinary() ? ".1" : "r");
        }
    }

    /**
     * Method to append a value for an address to a string builder.
     * @param s The string builder.
     * @param a The address to append.
     */
    public void appendPosition(StringBuilder s, Address a) {
        this.appendIndex(s, a.getNumber());
        this.appendSuffix(s, a.getDirection());
    }

    /**
     * Hash and equality use only the ratio, so BINARY_8 equals GROUPED_8 despite the different
     * grouping type.
     */
    @Override
    public int hashCode() {
        return this.ratio;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        Scale other = (Scale) obj;
        return this.ratio == other.ratio;
    }

    @Override
    public String toString() {
        return this.isGrouped() ? "Grouped by " + this.ratio : "Normal";
    }
}
