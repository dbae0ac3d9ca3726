/*
 * Parse states for a node: between children, or inside node, id, description or comment.
 */
package nl.gallafen.train.xml;

enum NodeParseState {
    NONE,
    NODE,
    ID,
    DESCRIPTION,
    COMMENT
}
