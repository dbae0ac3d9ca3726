package nl.gallafen.train.export;

/**
 * Receives the events that a request and reply connection reads while it waits for a reply.
 */
@FunctionalInterface
public interface ExportSink extends Exporter {
}
