/*
 * Swing change listener that, on each event, rebuilds the InterfacePanel2's accessory panel for
 * its current interface, then its specific panel for its current protocol.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ProtocolChangeListener implements ChangeListener {
    final InterfacePanel2 panel;

    ProtocolChangeListener(InterfacePanel2 panel) {
        this.panel = panel;
    }

    public void stateChanged(final ChangeEvent event) {
        panel.rebuildAccessoryPanel(panel.getInterface());
        panel.rebuildSpecificPanel(panel.getProtocol());
    }
}
