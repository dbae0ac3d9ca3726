/*
 * Route element that stands for a whole station, whose facings come from StationBlock.getStation
 * for each of the station's blocks. Block operations either ignore the element's blocks or leave
 * it unchanged, while station operations compare the station by identity. Equality and hashing
 * both follow the same station, and StationRouteIterator serves iteration.
 */
package nl.gallafen.train.path;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.route.RouteElementType;
import nl.gallafen.util.ImmutableList;

public final class StationElement implements RouteElement {

    private final StationData station;

    public StationElement(StationData station) {
        assert station != null : "Station element null";
        this.station = station;
    }

    @Override
    public RouteElementType kind() {
        return RouteElementType.STATION;
    }

    @Override
    public StationData getStation() {
        return station;
    }

    @Override
    public String getName() {
        return station.getName();
    }

    @Override
    public String getLabel() {
        return station.getDescription();
    }

    @Override
    public TrackSide getSide() {
        // A station has no single side, so NONE is returned.
        return TrackSide.NONE;
    }

    @Override
    public BlockType getBlockType() {
        return BlockType.STATION;
    }

    @Override
    public boolean isTrack() {
        return false;
    }

    @Override
    public int getCount() {
        // Counts all of the station's blocks, without filtering by stop mode, so isEmpty holds
        // only for a station with no blocks.
        return station.getBlocks().size();
    }

    @Override
    public ImmutableList itemsFor(StopMode mode) {
        ImmutableList list = station.getBlocks().getBlocks();
        ImmutableList filtered;
        // WAIT keeps the blocks for which checksPlatform holds and PASS keeps those with hasPass;
        // any other mode keeps every block. Each kept block is mapped to its facing.
        switch (mode) {
            case WAIT:
                filtered = list.filterMap((Predicate<StationBlock>) StationBlock::checksPlatform,
                        (Function<StationBlock, BlockFacing>) StationBlock::getStation);
            break;
            case PASS:
                filtered = list.filterMap((Predicate<StationBlock>) StationBlock::hasPass,
                        (Function<StationBlock, BlockFacing>) StationBlock::getStation);
            break;
            default:
                filtered = list.map((Function<StationBlock, BlockFacing>) StationBlock::getStation);
        }
        return filtered;
    }

    @Override
    public Iterator iterator() {
        ImmutableList list = station.getBlocks().getBlocks();
        return new StationRouteIterator(this, list);
    }

    @Override
    public void forEach(Consumer consumer) {
        station.getBlocks().forEach((Consumer<StationBlock>) (s) -> consumer.accept(s.getStation()));
    }

    @Override
    public boolean containsBlock(Block2 blk) {
        return station.getBlocks().hasBlock(blk);
    }

    @Override
    public boolean containsFacing(BlockFacing facing) {
        return station.getBlocks().containsStation(facing);
    }

    @Override
    public RouteElement withoutBlock(Block2 blk) {
        return this;
    }

    @Override
    public void collectBlocks(Collection collector) {
    }

    @Override
    public boolean containsStation(StationData sta) {
        return station == sta;
    }

    @Override
    public RouteElement withoutStation(StationData sta) {
        // Returns null when this is the station being removed, so no element remains.
        return station == sta ? null : this;
    }

    @Override
    public void collectStations(Collection collector) {
        collector.add(station);
    }

    @Override
    public int hashCode() {
        return station.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only for the same class and the very same station instance, matching
        // containsStation.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        StationElement that = (StationElement) obj;
        return station == that.station;
    }

    @Override
    public String toString() {
        return "Station: " + station.getName();
    }

}
