package nl.gallafen.train.xml;

/**
 * The state the handler of elements {@link RouteHandler2} is in. Each value represents the child element last
 * started and which has not ended yet.
 */
enum RouteState3 {
    /**
     * Route has started.
     */
    NONE,
    /**
     * Route description has started.
     */
    DESCRIPTION,
    /**
     * Route id has started.
     */
    ID,
    /**
     * Options have started.
     */
    OPTIONS,
    /**
     * Route repeat has started.
     */
    REPEAT,
    /**
     * Route reservation has started.
     */
    RESERVATION,
    /**
     * Route direction change has started.
     */
    DIRECTION_CHANGE,
    /**
     * Accessory has started.
     */
    ACCESSORY,
    /**
     * Comment has started.
     */
    COMMENT,
    /**
     * Items have started.
     */
    ITEMS
}
