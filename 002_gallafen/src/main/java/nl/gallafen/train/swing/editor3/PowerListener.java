package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.dialog.FileChooser;

/**
 * Adjusts a file chooser while a condition of the editor holds.
 */
interface PowerListener {

    /**
     * @return true while the condition holds
     */
    boolean isActive();

    /**
     * Applies the adjustment to the file chooser.
     * @param c the file chooser
     */
    void apply(FileChooser c);
}
