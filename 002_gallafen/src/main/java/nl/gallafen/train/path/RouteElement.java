/*
 * Declares one step of a route that can be iterated as block facings and queried for the blocks
 * and stations it holds. getCount gives its size, isEmpty is derived from it, and itemsFor selects
 * the facings that apply to a stop mode. The without methods return the element to use once a
 * block or station is taken out, which, as StationElement shows, may be the element itself or
 * null.
 */
package nl.gallafen.train.path;

import java.util.Collection;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.route.RouteElementType;
import nl.gallafen.util.ImmutableList;

public interface RouteElement extends Iterable<BlockFacing> {

    RouteElementType kind();
    String getName();
    String getLabel();

    TrackSide getSide();
    BlockType getBlockType();
    StationData getStation();
    boolean isTrack();
    int getCount();
    default boolean isEmpty() {
        return getCount() == 0;
    }
    ImmutableList itemsFor(StopMode mode);

    boolean containsBlock(Block2 blk);
    boolean containsFacing(BlockFacing facing);
    RouteElement withoutBlock(Block2 blk);
    void collectBlocks(Collection<Block2> collector);

    boolean containsStation(StationData sta);
    RouteElement withoutStation(StationData sta);
    void collectStations(Collection<StationData> collector);
}
