package nl.gallafen.train.swing.editor2;

import nl.gallafen.swing.editor.EditorListenerAdapter;
import nl.gallafen.swing.form.editor.FieldEditor;

/**
 * Applies the keep-aspect-ratio box to the preview whenever it changes.
 */
class RatioListener extends EditorListenerAdapter {

    final ImageEditor owner;

    RatioListener(ImageEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(FieldEditor editor) {
        this.owner.applyRatio();
    }

}
