package nl.gallafen.file;

/**
 * The type of a record of an interface's log, sent before the record's data. The wire code is the
 * ordinal, so constants may only be added at the end.
 */
public enum RecordType {
    /** No known type: the default a reader falls back to. */
    NONE,
}
