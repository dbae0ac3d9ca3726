package nl.gallafen.train.model;

/**
 * A station of the layout: a track item with a station type and the station blocks of that type.
 */
public interface Station extends BlockController2 {

    /**
     * @return the station type, the same as {@link #getStationType()}
     */
    default StationType getStation() {
        return getStationType();
    }

    /**
     * Sets the station type, the same as {@link #setType(StationType)}.
     */
    default void setStation(StationType type) {
        setType(type);
    }

    /**
     * @return the station blocks, the same as {@link #getStationBlocks()}
     */
    default StationBlockRefs getBlocks() {
        return getStationBlocks();
    }

    /**
     * Replaces the station blocks, the same as {@link #setStationBlocks(StationBlockRefs)}.
     */
    default void setBlocks(StationBlockRefs blocks) {
        setStationBlocks(blocks);
    }
}
