package nl.gallafen.file;

/**
 * What kind of resource a {@link ResourceEntry} points at. The wire code is the ordinal, so
 * constants may only be added at the end.
 */
public enum ResourceKind {
    /** A kind the reader does not know: the default a reader falls back to. */
    UNKNOWN,
}
