/*
 * Joins CarRouteFactory and PropertyContainer in one type without adding members.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.CarRouteFactory;
import nl.gallafen.train.model.PropertyContainer;

public interface RouteSignalHandler extends CarRouteFactory, PropertyContainer {
}
