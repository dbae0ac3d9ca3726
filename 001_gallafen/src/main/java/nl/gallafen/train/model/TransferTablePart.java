package nl.gallafen.train.model;

/**
 * A TransferTablePart of the track layout.
 */
public interface TransferTablePart extends TrackPart {

    TransferTableType getType();

    void setType(TransferTableType type);

    /**
     * @return the block the transfer table lies in, or null
     */
    Block2 getBlock();

    void setBlock(Block2 block);

    /**
     * @return the mode the transfer table is run in
     */
    Mode getMode();

    void setMode(Mode mode);
}
