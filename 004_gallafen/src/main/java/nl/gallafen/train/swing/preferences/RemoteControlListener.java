package nl.gallafen.train.swing.preferences;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

/**
 * Listener for controlling state of serial ports.
 */
class RemoteControlListener extends EditorListenerAdapter {
    final  RemoteControlSettingsPanel owner;

    /**
     * Creates a serial ports state listener.
     *
     * @param owner to edit when serial state changes.
     */
    RemoteControlListener(RemoteControlSettingsPanel owner) {
        // Holds the panel to update when the enable box changes.
        this.owner = owner;
    }

    @Override
    public void onChanged(Editor editor) {
        owner.updateSerialState();
    }
}
