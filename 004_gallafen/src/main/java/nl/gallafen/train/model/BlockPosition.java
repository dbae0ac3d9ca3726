package nl.gallafen.train.model;

import nl.gallafen.train.layout.LayoutUtils;

/**
 * A point of the track: a block and one side of it.
 */
public final class BlockPosition {

    private final LayoutBlock block;
    private final Direction direction;

    /**
     * Neither argument is checked for null, but hashCode and toString dereference block and
     * direction.
     */
    public BlockPosition(LayoutBlock block, Direction direction) {
        this.block = block;
        this.direction = direction;
    }

    public LayoutBlock getBlock() {
        return block;
    }

    public Direction getDirection() {
        return direction;
    }

    public Route getRoute() {
        return LayoutUtils.getAdjacentTrack(block, direction);
    }

    /**
     * Looks up the adjacent track on the other side. With BOTH, reverse gives BOTH back, so this
     * is the same track as getRoute.
     */
    public Route getOppositeRoute() {
        return LayoutUtils.getAdjacentTrack(block, direction.reverse());
    }

    /**
     * Compares by identity, just as equals does.
     */
    public boolean matches(LayoutBlock inBlock, Direction inDirection) {
        return (block == inBlock) && (direction == inDirection);
    }

    @Override
    public int hashCode() {
        // XOR of the two hashes, so positions that share a block and differ only in side will
        // usually land in different buckets.
        int result = block.hashCode();
        result ^= direction.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final BlockPosition other = (BlockPosition)obj;
        return
            (this.block == other.block) && (this.direction == other.direction);
    }

    @Override
    public String toString() {
        return block.getName2() + " at " + direction.toString();
    }

    /**
     * Gives a new position on the other side of the same block; a BOTH position comes back
     * unchanged.
     */
    public BlockPosition reversed() {
        return new BlockPosition(block, direction.reverse());
    }

}
