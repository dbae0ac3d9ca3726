package nl.gallafen.train.model;

/**
 * A DecouplerPart of the track layout.
 */
public interface DecouplerPart extends ElementState {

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

    /**
     * How the decoupler drives its outputs. Decouplers that keep no mode use the output rules of
     * their states.
     */
    default DecouplerMode getMode() {
        return DecouplerMode.DEFAULT;
    }
}
