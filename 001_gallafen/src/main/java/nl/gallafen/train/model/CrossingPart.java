package nl.gallafen.train.model;

/**
 * A CrossingPart of the track layout.
 */
public interface CrossingPart extends TrackPart {

    /**
     * @return the type of the crossing
     */
    CrossingType getType();

    void setType(CrossingType type);

    /**
     * @return the block the crossing lies in, or null
     */
    Block2 getBlock();

    void setBlock(Block2 block);

    /**
     * @return the note of the crossing
     */
    String getNote();

    void setNote(String note);
}
