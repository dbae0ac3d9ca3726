/*
 * Refreshes the owning image editor's preview whenever the file name field changes.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.swing.editor.EditorListenerAdapter;
import nl.gallafen.swing.editor.Editor;

class FileFindListener extends EditorListenerAdapter {

    /**
     * The editor whose preview is redrawn; set once and never replaced.
     */
    final ImageEditor owner;

    FileFindListener(ImageEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Editor editor) {
        this.owner.updatePreview();
    }

}
