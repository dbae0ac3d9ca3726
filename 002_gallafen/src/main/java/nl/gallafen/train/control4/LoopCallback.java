package nl.gallafen.train.control4;

import nl.gallafen.queue.LoopTask;

/**
 * Lets the main loop receive on a client connection and disconnects it
 * when the loop reports a false result.
 */
class LoopCallback implements LoopTask {

    final ClientConnection owner;

    LoopCallback(ClientConnection conn) {
        this.owner = conn;
    }

    @Override
    public boolean executeInLoop() {
        return owner.receive();
    }

    @Override
    public void onStop(boolean b) {
        // A false result from receive in the loop closes the connection right after that pass.
        if (!b) {
            owner.disconnect();
        }
    }

}
