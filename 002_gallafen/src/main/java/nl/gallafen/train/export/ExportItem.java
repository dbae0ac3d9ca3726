package nl.gallafen.train.export;

/**
 * A message that a connection passes on to its exporter as an event rather than as the reply to
 * a request.
 */
public interface ExportItem {
}
