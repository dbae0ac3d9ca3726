/*
 * Runnable that asks the layout to select the controller for the stored port. An IOException is
 * not rethrown; it is reported as a localized listen-error message that names the port.
 */
package nl.gallafen.train.swing;

import java.io.IOException;

import nl.gallafen.common.Messages;
import nl.gallafen.train.layout.Layout;

class ListenErrorTask implements Runnable {
    final Layout server;
    final int port;
    final TrainController errorSink;
    final TrainControlFrame owner;
    

    ListenErrorTask(TrainControlFrame owner, Layout server, int port, TrainController errorSink) {
        this.owner = owner;
        this.server = server;
        this.port = port;
        this.errorSink = errorSink;
    }

    public void run() {
        try {
            server.selectController(port);
        } catch (IOException e) {
            // Only the port number reaches the user; the exception's details are dropped.
            errorSink.showInfo(Messages.get("network.server.listen.error", String.valueOf(port)));
        }
    }
    
    
}
