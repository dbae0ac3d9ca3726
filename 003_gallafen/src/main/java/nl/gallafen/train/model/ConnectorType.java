package nl.gallafen.train.model;

/**
 * The kind of a connector.
 */
public interface ConnectorType {
}
