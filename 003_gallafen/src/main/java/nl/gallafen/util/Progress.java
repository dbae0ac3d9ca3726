/*
 * Immutable progress value pairing a percentage with an optional message, with NONE shared for the
 * state where neither is known.
 */
package nl.gallafen.util;

public final class Progress {
    public static final int UNSET_PERCENT = -1;

    public static final Progress NONE = new Progress(UNSET_PERCENT, null);

    /**
     * Returns NONE only when the percent is negative and there is no message; a negative percent
     * with a message still gets its own instance.
     */
    public static Progress of(int percent, final String message) {
        if (percent < 0 && message == null) {
            return NONE;
        }

        return new Progress(percent, message);
    }

    public static Progress ofPercent(int percent) {
        if (percent < 0) {
            return NONE;
        }

        return new Progress(percent, null);
    }

    private final int percent;
    private final String message;

    private Progress(int percent, final String message) {
        this.percent = percent;
        this.message = message;
    }

    /**
     * The factories accept values above 100, such as 150, and this is where such values are
     * rejected.
     */
    public boolean isValid() {
        return percent >= 0 && percent <= 100;
    }

    public int getPercent() {
        return percent;
    }

    public boolean isComplete() {
        return percent == 100;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int hashCode() {
        // Uses percent alone, which objects equal under equals always share.
        return percent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Progress t = (Progress)o;
        return this.percent == t.percent
               && Comparisons.equalsNullSafe(this.message, t.message);
    }

    @Override
    public String toString() {
        return percent + " = " + message;
    }
}
