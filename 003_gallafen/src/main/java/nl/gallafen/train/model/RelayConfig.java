package nl.gallafen.train.model;

/**
 * The configuration of a relay.
 */
public interface RelayConfig {
}
