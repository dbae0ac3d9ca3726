/*
 * A start edit only notifies the panel's listeners; unlike a length edit, it leaves the center as
 * it is.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class PlatformStartListener extends EditorListenerAdapter {

    final PlatformPanel owner;

    PlatformStartListener(PlatformPanel panel) {
        owner = panel;
    }

    @Override
    public void onChanged(Editor pch) {
        owner.fireStateChanged();
    }
}
