package nl.gallafen.train.parser;

/**
 * The element being read by FunctionsHandler; NONE between elements.
 */
enum FunctionParseState {
    NONE,
    FUNCTION
}
