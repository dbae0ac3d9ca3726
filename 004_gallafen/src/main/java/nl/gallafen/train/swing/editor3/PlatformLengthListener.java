/*
 * When the platform length is edited, the panel first reports the change and then sets the center
 * to half the new length.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class PlatformLengthListener extends EditorListenerAdapter {

    final PlatformPanel owner;

    PlatformLengthListener(PlatformPanel platformPanel) {
        owner = platformPanel;
    }

    @Override
    public void onChanged(Editor pch) {
        owner.fireStateChanged();
        owner.updateCenter();
    }
}
