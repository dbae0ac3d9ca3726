/*
 * Route parse states: none, current or expected.
 */
package nl.gallafen.train.xml;

enum RouteState2 {
    NONE,
    CURRENT,
    EXPECTED
}
