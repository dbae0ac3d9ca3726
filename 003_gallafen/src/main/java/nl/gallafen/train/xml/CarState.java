/*
 * Parse positions of CarHandler: NONE is the car's top level, ADDRESS is an address inside
 * interface, and the others name the open child element.
 */
package nl.gallafen.train.xml;

enum CarState
{
    NONE,
    DESCRIPTION,
    ID,
    OPTIONS,
    INTERFACE,
    ADDRESS,
    DECODER,
    CONFIGURATION,
    SPEED_CONTROL,
    SPEED_LIMIT,
    SPEED,
    ACCELERATION,
    DECELERATION,
    DELAY,
    LENGTH,
    FEEDBACK,
    IMAGE,
    FUNCTIONS,
    PERMISSIONS,
    MAINTENANCE,
    FUEL,
    ROUTES,
    ROUTE,
    LANE,
    TOTAL,
    COMMENT
}
