/*
 * Wraps exactly one facing block as a route element of kind BLOCK, so it is never empty and its
 * size is one. Name, short name and type come from the block, and station questions get negative
 * or unchanged answers. BlockGroup.ofBlocks returns this wrapper for a one-block list.
 */
package nl.gallafen.train.path;

import java.util.Collection;
import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.route.RouteElementType;
import nl.gallafen.util.ImmutableList;

/**
 * Immutable block element wrapper
 *
 */
public final class SingleBlock implements BlockSet {

    private final BlockFacing block;

    public SingleBlock(final Block2 block, final TrackSide side) {
        // The assertion runs only when Java assertions are enabled.
        assert block != null : "Block null";
        this.block = new BlockFacing(block, side);
    }

    public SingleBlock(final BlockFacing block) {
        assert block != null : "Block element null";
        this.block = block;
    }

    @Override
    public RouteElementType kind() {
        return RouteElementType.BLOCK;
    }

    public Block2 getElement() {
        return block.getBlock();
    }

    @Override
    public TrackSide getSide() {
        return block.getTrackSide();
    }

    public BlockFacing getBlockElement() {
        return block;
    }

    @Override
    public StationData getStation() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public String getName() {
        return this.getElement().getName();
    }

    @Override
    public String getShortName() {
        return this.getElement().getDescription();
    }

    @Override
    public BlockType getType() {
        return this.getElement().getType2();
    }

    @Override
    public ImmutableList elements(StopMode filter) {
        // The filter is ignored, and each call builds a new one-element list.
        return ImmutableList.of(block);
    }

    @Override
    public Iterator<BlockFacing> iterator() {
        // Iteration goes through a SingleBlockIterator over this wrapper.
        return new SingleBlockIterator(this);
    }

    @Override
    public void forEach(Consumer<? super BlockFacing> consumer) {
        consumer.accept(block);
    }

    @Override
    public boolean contains(Block2 block) {
        // Identity match on the block, ignoring the side.
        return this.getElement() == block;
    }

    @Override
    public boolean contains(BlockFacing block) {
        return this.block.isCompatibleWith(block);
    }

    @Override
    public BlockSet without(final Block2 block) {
        // Removing the wrapped block leaves nothing, so null is returned instead of an empty set,
        // as BlockGroup does.
        return this.getElement() == block ? null : this;
    }

    @Override
    public void collectBlocks(Collection<Block2> list) {
        final Block2 block = this.getElement();
        // Adds nothing when the facing block has no block.
        if (block != null)
            list.add(block);
    }

    @Override
    public boolean matchesStation(final StationData station) {
        return false;
    }

    @Override
    public BlockSet withStation(final StationData station) {
        // Can't set a station to a block
        return this;
    }

    @Override
    public void collectStations(Collection<StationData> list) {
        // Never a station 
    }

    @Override
    public int hashCode() {
        return block.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        final boolean result;

        if (this == obj)
            result = true;
        else if (obj == null || getClass() != obj.getClass())
            result = false;
        else {
            final SingleBlock other = (SingleBlock) obj;
            // Equality is decided by BlockFacing.isSameAs rather than equals, and the class check
            // keeps a SingleBlock from ever equalling a BlockGroup.
            result = this.block.isSameAs(other.block);
        }
        return result;
    }

    @Override
    public String toString() {
        // Shows only the block name, not its side.
        return "Block: " + this.getElement().getName();
    }
}
