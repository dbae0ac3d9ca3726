/*
 * Refits the overview to its scroll pane on every resize of that pane, by forwarding the event to
 * the panel's onOverviewResized.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class OverviewResizeListener
        extends ComponentAdapter {

    final SwitchboardPanel2 owner;

    OverviewResizeListener(SwitchboardPanel2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent event) {
        owner.onOverviewResized();
    }
}
