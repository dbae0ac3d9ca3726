package nl.gallafen.swing.monitor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Heap memory usage update listener
 */
class HeapUpdateListener implements ActionListener {

   final HeapMonitor monitor;

    /**
     * @param monitor memory monitor
     */
    HeapUpdateListener(final HeapMonitor monitor) {
        this.monitor = monitor;
    }


    /**
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent actionEvent) {
        // Called on each timer tick.
        this.monitor.refresh();
    }

}
