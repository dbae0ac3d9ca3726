package nl.gallafen.train.parser;

/**
 * The element being read by ConfigurationParser; NONE between parameters.
 */
enum ConfigurationState {
    NONE,
    PARAMETER,
    DESCRIPTION
}
