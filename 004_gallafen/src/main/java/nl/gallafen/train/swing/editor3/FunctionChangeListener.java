/*
 * Swing change listener that asks the given InterfacePanel2 to refresh its selected tab on every
 * state-change event.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class FunctionChangeListener implements ChangeListener {
    final InterfacePanel2 panel;

    FunctionChangeListener(InterfacePanel2 panel) {
        this.panel = panel;
    }

    public void stateChanged(final ChangeEvent event) {
        panel.refreshSelectedTab();
    }
}
