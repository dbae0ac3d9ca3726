package nl.gallafen.train.parser;

/**
 * The child element being read by FunctionListHandler; NONE between elements.
 */
enum FunctionListMode {
    NONE,
    FUNCTION
}
