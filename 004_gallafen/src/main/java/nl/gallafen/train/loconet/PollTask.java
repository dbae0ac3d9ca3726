/*
 * A Runnable scheduled by SerialConnection.start; each run calls the connection's pollAndSend.
 */
package nl.gallafen.train.loconet;

class PollTask implements Runnable {
    final SerialConnection connection;

    PollTask(SerialConnection connection) {
        this.connection = connection;
    }

    public void run() {
        this.connection.pollAndSend();
    }
}
