package nl.gallafen.train.path;

import java.util.Collection;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.route.RouteElementType;
import nl.gallafen.util.ImmutableList;

/**
 * A route target made of blocks only: one block or a group of alternative blocks. Its members
 * answer the route element's questions.
 */
public interface BlockSet extends RouteElement {

    boolean isEmpty();
    int size();
    String getShortName();
    BlockType getType();
    ImmutableList elements(StopMode mode);

    boolean contains(Block2 block);
    boolean contains(BlockFacing block);
    /**
     * Returns null when no block is left.
     */
    BlockSet without(Block2 block);
    @Override
    void collectBlocks(Collection<Block2> list);

    boolean matchesStation(StationData station);
    BlockSet withStation(StationData station);
    @Override
    void collectStations(Collection<StationData> list);

    @Override
    default String getLabel() {
        return getShortName();
    }

    @Override
    default BlockType getBlockType() {
        return getType();
    }

    @Override
    default boolean isTrack() {
        return kind() != RouteElementType.STATION;
    }

    @Override
    default int getCount() {
        return size();
    }

    @Override
    default ImmutableList itemsFor(StopMode mode) {
        return elements(mode);
    }

    @Override
    default boolean containsBlock(Block2 blk) {
        return contains(blk);
    }

    @Override
    default boolean containsFacing(BlockFacing facing) {
        return contains(facing);
    }

    @Override
    default RouteElement withoutBlock(Block2 blk) {
        return without(blk);
    }

    @Override
    default boolean containsStation(StationData sta) {
        return matchesStation(sta);
    }

    /**
     * Null when the set stands for the station, else the set unchanged.
     */
    @Override
    default RouteElement withoutStation(StationData sta) {
        return matchesStation(sta) ? null : this;
    }
}
