package nl.gallafen.train.swing.editor3;

/**
 * A form whose fields can be cleared in one go.
 */
interface EditorForm {

    /**
     * Clears every field of the form.
     */
    void reset();
}
