package nl.gallafen.train.control4;

import nl.gallafen.queue.LoopTask;

/**
 * Lets the input thread of a client handler read one message per pass. The loop ends when
 * reading stops (a disconnect or an I/O error); ClientHandler.checkInputAlive then finds the input
 * dead.
 */
class ClientInput implements LoopTask {

    final ClientHandler owner;

    ClientInput(ClientHandler handler) {
        this.owner = handler;
    }

    @Override
    public boolean executeInLoop() {
        return owner.readMessage();
    }

}
