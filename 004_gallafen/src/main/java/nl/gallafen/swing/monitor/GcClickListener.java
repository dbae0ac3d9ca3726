package nl.gallafen.swing.monitor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener for double click to gc.
 */
class GcClickListener extends MouseAdapter {

    final HeapMonitor monitor;

    /**
     * @param monitor attached heap monitor
     */
    GcClickListener(final HeapMonitor monitor) {
        this.monitor = monitor;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(final MouseEvent mouseEvent) {
        // Only an exact double click triggers collection; triple clicks are ignored.
        if (mouseEvent.getClickCount() == 2) {
            this.monitor.collectGarbage();
        }
    }

}
