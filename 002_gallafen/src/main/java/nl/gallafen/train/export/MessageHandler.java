package nl.gallafen.train.export;

/**
 * Handles the messages a connection reads that answer no request, such as reports of a command
 * station.
 */
@FunctionalInterface
public interface MessageHandler extends Exporter {
}
