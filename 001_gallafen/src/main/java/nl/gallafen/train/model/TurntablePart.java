package nl.gallafen.train.model;

/**
 * A TurntablePart of the track layout.
 */
public interface TurntablePart extends TrackPart {

    /**
     * The steps of the turntable with the tracks connected to them. Turntables that hold their
     * own override this.
     * @return the table, {@link Turntable#EMPTY} when none is set.
     */
    default Turntable getTable() {
        return Turntable.EMPTY;
    }

    TurntableType getType();

    void setType(TurntableType type);

    /**
     * @return the block the turntable lies in, or null
     */
    Block2 getBlock();

    void setBlock(Block2 block);

    /**
     * @return the mode the turntable is run in
     */
    Mode getMode();

    void setMode(Mode mode);

    /**
     * @return the angle of the turntable in degrees
     */
    int getAngle();

    void setAngle(int angle);
}
