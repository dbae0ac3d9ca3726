/*
 * Editor listener on the kickstart toggle of a MotorPanel; each change reruns the panel's enable
 * logic for the kickstart speed and delay.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class MotorPanelChangeListener extends EditorListenerAdapter {
    final MotorPanel panel;

    MotorPanelChangeListener(final MotorPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onChanged(final Editor editor) {
        panel.updateEnabledState();
    }
}
