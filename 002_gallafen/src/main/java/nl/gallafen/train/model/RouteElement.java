/*
 * Marks a Location that a route can hold, adding no members of its own.
 */
package nl.gallafen.train.model;

public interface RouteElement extends Location {

}
