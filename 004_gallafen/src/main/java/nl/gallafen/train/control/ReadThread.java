/*
 * A thread whose run drives the protocol's read loop until the protocol closes.
 */
package nl.gallafen.train.control;

class ReadThread extends Thread {

    final AsyncProtocol protocol;

    ReadThread(AsyncProtocol protocol, String name) {
        super(name);
        this.protocol = protocol;
    }

    public void run() {
        protocol.drainInput();
    }
}
