package nl.gallafen.swing.chooser;

/**
 * A chooser that offers named entries, such as the files inside an archive.
 */
public interface EntryChooser {

    /**
     * The entry selected at this moment, or null when none is.
     */
    String getSelectedEntry();
}
