package nl.gallafen.train.model;

/**
 * A property of a section of the layout map that its listeners are told about.
 */
public enum MapProperty {
    /** Whether the section is active. */
    ACTIVE,
    /** The composition of the train in the section. */
    COMPOSITION,
    /** The name of the section. */
    NAME,
    /** The speed limit of the section. */
    SPEED_LIMIT
}
