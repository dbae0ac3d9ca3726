package nl.gallafen.train.xml;

/**
 * The state the handler of train types is in.
 */
enum TrainTypeState {
    /**
     * No child tag started.
     */
    NONE,
    /**
     * Train type description started.
     */
    DESCRIPTION,
    /**
     * Train type ID started.
     */
    ID,
    /**
     * Train type speed definition started.
     */
    SPEED,
    /**
     * Train type speed limit definition started.
     */
    SPEED_LIMIT,
    /**
     * Train type weight (#waggons) definition started.
     */
    WEIGHT,
    /**
     * Train reservation started.
     */
    RESERVATION,
    /**
     * The train type option definitions start.
     */
    OPTIONS,
    /**
     * The train type permission definitions start.
     */
    PERMISSIONS,
    /**
     * Train type comment started.
     */
    COMMENT
}
