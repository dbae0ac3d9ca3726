package nl.gallafen.train.model;

/**
 * The kind of lane an icon shows.
 */
public enum LaneKind {
    /** No lane. */
    NONE,
    LANE;

    /**
     * @return the lane kind of an object of the given type; NONE for anything but a lane
     */
    public static LaneKind of(ObjectType type) {
        return type == ObjectType.LANE ? LANE : NONE;
    }
}
