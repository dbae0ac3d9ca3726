package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Editor listener that adjusts the range ends with the flag set to false on every change.
 */
class DisableAction extends EditorListenerAdapter {
    final InterfacePanel2 panel;

    DisableAction(InterfacePanel2 panel) {
        this.panel = panel;
    }

    /**
     * Called when the editor reports a change.
     *
     * @param editor the editor that changed.
     */
    @Override
    public void onChanged(final Editor editor) {
        // Paired with EnableAction, which passes true instead.
        panel.adjustRangeEnds(false);
    }
}
