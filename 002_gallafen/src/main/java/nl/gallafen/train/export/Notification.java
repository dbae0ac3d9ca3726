package nl.gallafen.train.export;

/**
 * A message that a station sends on its own, which a connection publishes to its exporter.
 */
public interface Notification {
}
