package nl.gallafen.communication.serial.network;

/**
 * Buffer to receive replies from the server.
 */
public final class ReplySlot {
    private Message message;

    /**
     * Wait for a reply message with the given type, or for a given time

     * @param type command type to wait for
     * @param timeout time in milliseconds to wait
     * @return received reply, or {@code null} on timeout or interrupt
     */
    public synchronized Message await(MessageType type, int timeout) {
        long start = System.currentTimeMillis();
        while (message == null || message.getType() != type) {
            long delay = start + timeout - System.currentTimeMillis();
            if (delay <= 0) {
                return null;
            }
            try {
                wait(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        Message reply = message;
        message = null;
        return reply;
    }

    public synchronized void put(Message message) {
        this.message = message;
        notifyAll();
    }

    public synchronized void clear() {
        message = null;
        notifyAll();
    }
}
