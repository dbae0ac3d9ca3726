package nl.gallafen.train.model;

/**
 * A ElementRef of the track layout.
 */
public interface ElementRef extends TrackPart {

    /**
     * @return the kind of relay the element switches, NONE when it has none.
     */
    RelayKind getShape();

    /**
     * @return the kind of relay the element switches: the same as {@link #getShape()}.
     */
    default RelayKind getMode() {
        return getShape();
    }

    void setMode(RelayKind mode);

    /**
     * @return the sides the element is connected with.
     */
    ConnectionSides getConnections();

    void setConnections(ConnectionSides sides);

    /**
     * @return whether the given sides are none that the kind of the element offers, so that its
     *         connections must be reset.
     */
    default boolean needsReset(ConnectionSides sides) {
        return !getMode().getAvailableSides().contains(sides);
    }

    /**
     * Brings the connections back to sides the kind of the element offers: the given sides when
     * it offers them, none otherwise.
     */
    default void resetConnections(ConnectionSides sides) {
        setConnections(needsReset(sides) ? ConnectionSides.NONE : sides);
    }

    /**
     * @return the accessory the element is connected to.
     */
    AccessoryOptions getAccessory();

    /**
     * @return the relay type that goes with the mode
     */
    default RelayType getType() {
        return RelayType.of(getMode());
    }

    /**
     * Sets the mode that goes with the relay type; null sets none.
     */
    default void setType(RelayType type) {
        setMode(type != null ? RelayKind.valueOf(type.name()) : RelayKind.NONE);
    }

    /**
     * @return the block the relay lies in, or null
     */
    Block2 getBlock();

    void setBlock(Block2 block);

    /**
     * @return the note of the relay
     */
    String getNote();

    void setNote(String note);

    /**
     * The states this relay can be set to: those of its mode.
     */
    default StateList getStates() {
        return new StateList(getMode().getStates());
    }
}
