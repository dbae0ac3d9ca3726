/*
 * Listener on an ItemDetailPanel's name field. Each change runs checkName, which reverts a
 * clashing or empty name to the last accepted one. Otherwise it accepts the new name and marks the
 * panel as editing.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class NameFieldListener extends EditorListenerAdapter {
    final ItemDetailPanel owner;

    NameFieldListener(ItemDetailPanel owner) {
        this.owner = owner;
    }

    /**
     * Validate the name after it has changed.
     */
    @Override
    public void onChanged(Editor source) {
        owner.checkName();
    }
}
