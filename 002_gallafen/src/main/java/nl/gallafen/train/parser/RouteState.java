package nl.gallafen.train.parser;

/**
 * The element being read by RouteParser, RoutesHandler2; NONE between elements.
 */
enum RouteState {
    NONE,
    ACCESSORY,
    COMMENT,
    DESCRIPTION,
    DIRECTION_CHANGE,
    ID,
    ITEM,
    ITEMS,
    OPTIONS,
    REPEAT,
    RESERVATION
}
