package nl.gallafen.train.swing.resource.common;

/**
 * Texts of the symbols that the tables show in place of a value.
 */
public final class Symbols {

    /** Shown in a row that holds no vehicle. */
    public static final String PLACEHOLDER = "-";

    private Symbols() {
    }
}
