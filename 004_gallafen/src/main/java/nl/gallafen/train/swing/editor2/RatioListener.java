/*
 * Applies the owning image editor's keep-ratio setting to its preview whenever the checkbox
 * changes.
 */
package nl.gallafen.train.swing.editor2;

import nl.gallafen.swing.editor.EditorListenerAdapter;
import nl.gallafen.swing.editor.Editor;

class RatioListener extends EditorListenerAdapter {

    /**
     * The editor whose ratio setting is applied; set once.
     */
    final ImageEditor owner;

    RatioListener(ImageEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onChanged(Editor editor) {
        this.owner.applyRatio();
    }

}
