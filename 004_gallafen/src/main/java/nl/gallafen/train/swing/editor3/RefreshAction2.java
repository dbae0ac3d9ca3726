package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Editor listener that updates whether the bus controls are visible after an edit.
 */
class RefreshAction2 extends EditorListenerAdapter {
    final InterfacePanel2 panel;

    RefreshAction2(InterfacePanel2 panel) {
        this.panel = panel;
    }

    /**
     * Called when the editor reports a change.
     *
     * @param editor the editor that changed.
     */
    @Override
    public void onChanged(final Editor editor) {
        // This runs on every change the editor reports.
        panel.updateBusVisibility();
    }
}
