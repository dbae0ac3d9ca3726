/*
 * Forwards server and connection events to the frame: every train-registry event, and each
 * connection change to ONLINE, refreshes its connect state. On reset it asks a yes/no question
 * with the server-closed message and calls confirmClose only when the answer is YES_OPTION.
 */
package nl.gallafen.train.swing;

import javax.swing.JOptionPane;

import nl.gallafen.common.Messages;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.model.TrainRegistry;
import nl.gallafen.train.swing.dispatch.TrainControllerBase;

class ServerStateListener extends TrainControllerBase {
    final TrainControlFrame owner;

    ServerStateListener(TrainControlFrame owner) {
        this.owner = owner;
    }

    @Override
    public void handleTrainEvent(TrainRegistry server) {
        owner.updateConnectState();
    }


    @Override
    public void handlePair(Connection2 controller, InterfaceChange state) {
        if (state == InterfaceChange.ONLINE) {
            owner.updateConnectState();
        }
    }


    /**
     * @see TrainControllerBase#reset()
     */
    @Override
    public void reset() {
        if (owner.readWindowInt(Messages.get("main.error.server.close"), false) == JOptionPane.YES_OPTION) {
            owner.confirmClose();
        }
    }

}
