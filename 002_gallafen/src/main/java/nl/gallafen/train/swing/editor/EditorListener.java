package nl.gallafen.train.swing.editor;

import nl.gallafen.util.event.ChangeObserver;

/**
 * An editor shown in a frame: it is asked before it closes, is closed, and tells when its edits
 * change.
 */
public interface EditorListener {

    /**
     * @return true if the editor may close now
     */
    boolean canClose();

    /** Closes the editor and releases what it listens to. */
    void close();

    /** Adds an observer that hears of changes to the edits. */
    void addChangeListener(ChangeObserver listener);

    /** Removes an observer added before. */
    void removeChangeListener(ChangeObserver listener);
}
