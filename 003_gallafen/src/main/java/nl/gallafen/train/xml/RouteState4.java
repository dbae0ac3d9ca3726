/*
 * States of RoutesHandler2: NONE awaits a route element, ITEM is inside one.
 */
package nl.gallafen.train.xml;

enum RouteState4 {
	NONE, ITEM
}
