package nl.gallafen.common;

public final class Progress {
    public static final int UNKNOWN_PERCENT = -1;
    /**
     * Shared instance for "no progress"; only returned by of() when both percent and message are
     * unset.
     */
    public static final Progress UNSET = new Progress(-1, null);

    public static Progress of(int percent, String message) {
        // A negative percent with a message still makes a new instance, keeping the message.
        return (percent < 0 && message == null)
               ? UNSET
               : new Progress(percent, message);
    }

    public static Progress of(int percent) {
        return (percent < 0) ? UNSET : new Progress(percent, null);
    }

    private final int percent;
    private final String message;

    private Progress(int percent, String message) {
        this.percent = percent;
        this.message = message;
    }

    public boolean isValid() {
        // Negative percents, including UNKNOWN_PERCENT, are not valid.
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
        // Uses only percent, which is consistent with equals since equal objects have equal
        // percent.
        return percent;
    }

    @Override
    public boolean equals(Object o) {
        final boolean res;
        if (this == o) {
             res = true;
        }
        else if (o == null || getClass() != o.getClass()) {
            res = false;
        }
        else {
            Progress other = (Progress)o;
           res = percent == other.percent
                   && (message == null ? other.message == null : message.equals(other.message));
        }
        return res;
    }

    @Override
    public String toString() {
        return percent + " = " + message;
    }
}
