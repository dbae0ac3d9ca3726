package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Editor listener that marks the interface panel as changed without any other work.
 */
class ReloadAction2 extends EditorListenerAdapter {
    final InterfacePanel2 panel;

    ReloadAction2(InterfacePanel2 panel) {
        this.panel = panel;
    }

    /**
     * Called when the editor reports a change.
     *
     * @param editor the editor that changed.
     */
    @Override
    public void onChanged(final Editor editor) {
        // Only sets the changed flag; no controls are rebuilt here.
        panel.notifyChangedOnly();
    }
}
