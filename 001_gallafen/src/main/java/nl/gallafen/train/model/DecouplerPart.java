package nl.gallafen.train.model;

/**
 * A DecouplerPart of the track layout.
 */
public interface DecouplerPart extends TrackPart {

    /**
     * @return the block the decoupler lies in, or null
     */
    Block2 getBlock();

    void setBlock(Block2 block);

    /**
     * @return the note of the decoupler
     */
    String getNote();

    void setNote(String note);
}
