package nl.gallafen.train.swing.serial;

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
        }
        catch (ExecutionException ex) {
            // On failure the waiters stay queued and the refresh buttons stay disabled; only a
            // warning is logged.
            SerialPortSelector.logger.warning("Serial port retrieval error: " + ex.getCause().getMessage());
        }
    }

    @Override
    protected Object doInBackground() {
        return fetchPorts();
    }
}
