/*
 * Relays each resize of the main scroll pane to the switchboard view's updateLayout, so the view's
 * layout follows the new viewport size.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SwitchboardResizeListener
        extends ComponentAdapter {

    final SwitchboardPanel2 owner;

    SwitchboardResizeListener(SwitchboardPanel2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        owner.getSwitchboard().updateLayout();
    }
}
