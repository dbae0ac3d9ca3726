package nl.gallafen.train.export;

/**
 * Receives the messages a connection reads that answer no request of its own, such as the events
 * a command station broadcasts.
 */
@FunctionalInterface
public interface Exporter {

	void export(Object message);
}
