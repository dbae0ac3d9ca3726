package nl.gallafen.train.swing.serial;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import nl.gallafen.serial.PortManager;
import nl.gallafen.swing.BackgroundWorker;

/**
 * Retrieves all available serial ports.
 *
 */
final class PortRetrievalTask extends BackgroundWorker {
	final PortManager portManager;

    PortRetrievalTask(String name, PortManager portManager) {
        super(name);
        this.portManager = portManager;
    }

    /**
     * Retrieves the port identifiers.
     */
    protected List fetchPorts() {
        // Called from doInBackground, so this runs off the event thread.
        return portManager.getPortIdentifiers();
    }

    /**
     * Passes the retrieved ports to all waiting editors.
     */
    @Override
    protected void done() {
        try {
            List portIds = (List)get();

            // Cached before the waiters are drained, so a selector built during the loop gets the
            // new list directly.
            SerialPortSelector.setCachedPorts(portIds);

            // Add ports to all waiting editors
            for (Iterator i = SerialPortSelector.drainWaiters().iterator(); i.hasNext();) {
                SerialPortSelector editor = (SerialPortSelector)i.next();

                editor.updatePorts(portIds);
            }
        }
        catch (InterruptedException ex) {
            SerialPortSelector.logger.config("Serial port retrieval interrupted");
            releaseWaiters();
        }
        catch (ExecutionException ex) {
            // On failure the waiters are released with an empty list and a warning is logged.
            SerialPortSelector.logger.warning("Serial port retrieval error: " + ex.getCause().getMessage());
            releaseWaiters();
        }
    }

    private static void releaseWaiters() {
        for (Iterator i = SerialPortSelector.drainWaiters().iterator(); i.hasNext();) {
            ((SerialPortSelector)i.next()).updatePorts(Collections.EMPTY_LIST);
        }
    }

    @Override
    protected Object doInBackground() {
        return fetchPorts();
    }
}
