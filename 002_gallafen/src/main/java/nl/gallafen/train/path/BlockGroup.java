/*
 * Holds an ordered run of facing blocks as one route element and answers name, side and type
 * questions from the first block. Instances come only from the EMPTY constant and the ofBlocks
 * factory. Because the factory returns a SingleBlock for exactly one block, every group except
 * EMPTY has two or more blocks. Station questions get negative or unchanged answers, and without
 * narrows the group back through ofBlocks.
 */
package nl.gallafen.train.path;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.route.RouteElementType;
import nl.gallafen.util.ImmutableList;

/**
 * Immutable container stringing together different blocks.
 */
public final class BlockGroup implements BlockSet {

    /**
     * Shared group without blocks; its name and short name are empty strings, and its side and
     * type are NONE.
     */
    public static final BlockGroup EMPTY = new BlockGroup(ImmutableList.empty());

    /**
     * Picks the wrapper by size: 0 gives EMPTY, 1 gives a SingleBlock of that block, and more
     * gives a new group that shares the given list.
     */
    public static BlockSet ofBlocks(ImmutableList blocks) {
        final int size = blocks.size();
        if (size == 0)
            return EMPTY;
        if (size == 1)
            return new SingleBlock((BlockFacing) blocks.getFirst());
        return new BlockGroup(blocks);
    }

    private final ImmutableList blocks;

    private BlockGroup(final ImmutableList blocks) {
        this.blocks = blocks;
    }

    @Override
    public RouteElementType kind() {
        return RouteElementType.BLOCKS;
    }

    @Override
    public boolean isEmpty() {
        return blocks.isEmpty();
    }

    @Override
    public int size() {
        return blocks.size();
    }

    @Override
    public Iterator<BlockFacing> iterator() {
        return blocks.iterator();
    }

    @Override
    public void forEach(Consumer<? super BlockFacing> consumer) {
        blocks.forEach(consumer);
    }

    public ImmutableList getBlocks() {
        return blocks;
    }

    /**
     * Null when there are no blocks, which the callers turn into empty names and the NONE type.
     */
    private Block2 firstElement() {
        return blocks.isEmpty() ? null : ((BlockFacing) blocks.getFirst()).getBlock();
    }

    @Override
    public String getName() {
        final Block2 block = firstElement();
        return block == null ? "" : block.getName();
    }

    @Override
    public String getShortName() {
        final Block2 block = firstElement();
        return block == null ? "" : block.getDescription();
    }

    @Override
    public TrackSide getSide() {
        return blocks.isEmpty() ? TrackSide.NONE : ((BlockFacing) blocks.getFirst()).getTrackSide();
    }

    @Override
    public BlockType getType() {
        final Block2 block = firstElement();
        return block == null ? BlockType.NONE : block.getType2();
    }

    @Override
    public StationData getStation() {
        return null;
    }

    /**
     * The filter is ignored; the whole stored list is returned.
     */
    @Override
    public ImmutableList elements(StopMode filter) {
        return blocks;
    }

    @Override
    public boolean contains(Block2 block) {
        // Matches by block identity, ignoring the side.
        return blocks.anyMatch((Predicate<BlockFacing>) element -> element.getBlock() == block);
    }

    @Override
    public boolean contains(BlockFacing block) {
        // Matches when any element is compatible with the given facing block, as BlockFacing
        // defines it.
        return blocks.anyMatch((Predicate<BlockFacing>) element -> element.isCompatibleWith(block));
    }

    @Override
    public BlockSet without(Block2 block) {
        final ImmutableList list = blocks.filter((Predicate<BlockFacing>) element -> element.getBlock() != block);
        // When filter hands back the same list instance, the group itself is kept. An empty result
        // gives null, not EMPTY. Otherwise ofBlocks rewraps the list, so removing block A from A,
        // B yields a SingleBlock of B.
        return list == blocks ? this : list.isEmpty() ? null : ofBlocks(list);
    }

    @Override
    public void collectBlocks(Collection<Block2> list) {
        blocks.forEach((Consumer<BlockFacing>) element -> list.add(element.getBlock()));
    }

    @Override
    public boolean matchesStation(final StationData station) {
        // Not a station
        return false;
    }

    @Override
    public BlockSet withStation(final StationData station) {
        // Blocks cannot carry a station, so the group is returned unchanged.
        return this;
    }

    @Override
    public void collectStations(Collection<StationData> list) {
        // No station
    }

    @Override
    public int hashCode() {
        // Groups that are equal under equals share one list, so their hashes agree.
        return blocks.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        final boolean result;
        if (this == obj)
            result = true;
        else if (obj == null || getClass() != obj.getClass())
            result = false;
        else {
            // Two groups holding equal contents in different list instances are therefore unequal;
            // a SingleBlock never equals a group because of the class check.
            BlockGroup other = (BlockGroup) obj;
            // Identity comparison of the lists
            result = blocks == other.blocks;
        }
        return result;
    }

    @Override
    public String toString()
    {
        // Capacity is a rough guess of ten characters for the prefix plus eight per name; blocks
        // named A and B give the text Blocks A, B.
        final StringBuilder build = new StringBuilder(10 + blocks.size() * 8);
        build.append("Blocks ");
        boolean first = true;
        for (BlockFacing b : (Iterable<BlockFacing>) blocks) {
            if (first)
                first = false;
            else
                build.append(", ");
            build.append(b.getBlock().getName());
        }
        return build.toString();
    }
}
