package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Editor listener that updates the panel's sync state after each edit.
 */
class ApplyAction2 extends EditorListenerAdapter {
    final InterfacePanel2 panel;

    ApplyAction2(InterfacePanel2 panel) {
        this.panel = panel;
    }

    /**
     * Called when the editor reports a change.
     *
     * @param editor the editor that changed.
     */
    @Override
    public void onChanged(final Editor editor) {
        // Runs on every change the editor reports.
        panel.updateSyncState();
    }
}
