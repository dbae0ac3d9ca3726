/*
 * Which child element of an intersection is open, NONE between children.
 */
package nl.gallafen.train.xml;

enum IntersectionState {
    NONE,
    DESCRIPTION,
    ID,
    OPTIONS,
    COMMENT,
    LANES
}
