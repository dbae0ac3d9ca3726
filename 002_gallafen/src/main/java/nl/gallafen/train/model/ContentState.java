/*
 * Immutable pair of current and expected SignalAspect values, created through of(), with two
 * shared constants for the both-ALL and both-OFF pairs.
 */
package nl.gallafen.train.model;

public final class ContentState {
    public static final ContentState ALL_CONTENT = new ContentState(SignalAspect.ALL, SignalAspect.ALL);
    public static final ContentState OFF_CONTENT = new ContentState(SignalAspect.OFF, SignalAspect.OFF);

    public static ContentState of(SignalAspect current, SignalAspect expected) {
        // Reuse the shared instances so identity checks like isAll() keep working
        if (current == ALL_CONTENT.current) {
            // When current is ALL but expected is not, this falls through to a new instance; the
            // OFF branch is tried only when current is not ALL.
            if (expected == ALL_CONTENT.expected) return ALL_CONTENT;
        } else if (current == OFF_CONTENT.current && expected == OFF_CONTENT.expected) return OFF_CONTENT;

        return new ContentState(current, expected);
    }

    private final SignalAspect current;
    private final SignalAspect expected;

    /**
     * Private, so every instance other than the two constants comes from of().
     */
    private ContentState(SignalAspect current, SignalAspect expected) {
        this.current = current;
        this.expected = expected;
    }

    public SignalAspect getCurrent() {
        return current;
    }

    public SignalAspect getExpected() {
        return expected;
    }

    /**
     * Enabled means neither side is ALL: (D3, OFF) is enabled, (ALL, D2) is not.
     */
    public boolean isEnabled() {
        return !current.isAll() && !expected.isAll();
    }

    public boolean isAll() {
        return this == ALL_CONTENT;
    }

    public boolean isOff() {
        return this == OFF_CONTENT;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + current.hashCode();
        result = prime * result + expected.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        ContentState other = (ContentState) obj;
        // Enum constants are singletons, so identity comparison here matches value equality and
        // agrees with hashCode.
        return current == other.current && expected == other.expected;
    }

    @Override
    public String toString() {
        return "Content current=" + current + ", expected=" + expected;
    }
}
