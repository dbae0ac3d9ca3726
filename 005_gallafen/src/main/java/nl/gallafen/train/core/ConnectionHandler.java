package nl.gallafen.train.core;

/**
 * Carries out the work of a feature over a connection to its decoder.
 */
public class ConnectionHandler {

    private final Connection device;

    public ConnectionHandler(Connection device) {
        this.device = device;
    }

    public final Connection getConnection() {
        return device;
    }
}
