/*
 * Marks which child of a route element RouteHandler is reading.
 */
package nl.gallafen.train.xml;

enum RouteState
{
    NONE,
    DESCRIPTION,
    ID,
    OPTIONS,
    REPEAT,
    COMMENT,
    ITEMS
    ;
}
