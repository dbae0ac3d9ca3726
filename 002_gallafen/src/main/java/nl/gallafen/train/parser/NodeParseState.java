package nl.gallafen.train.parser;

/**
 * The element being read by NodesHandler; NONE between elements.
 */
enum NodeParseState {
    NONE,
    COMMENT,
    DESCRIPTION,
    ID,
    NODE
}
