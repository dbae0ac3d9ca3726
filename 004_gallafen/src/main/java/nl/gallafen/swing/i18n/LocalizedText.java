package nl.gallafen.swing.i18n;

/**
 * Looks up the texts of the user interface by message id.
 */
public interface LocalizedText {

    /** The text for the id, without mnemonic markers. */
    String lookup(String id);

    /** The tooltip text for the id, or null when it has none. */
    String findTooltip(String id);
}
