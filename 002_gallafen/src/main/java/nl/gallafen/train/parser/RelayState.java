package nl.gallafen.train.parser;

/**
 * The element being read by RelayMappingsHandler; NONE between elements.
 */
enum RelayState {
    NONE,
    MAPPING,
    RELAY
}
