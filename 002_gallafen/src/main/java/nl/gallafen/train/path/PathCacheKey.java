/*
 * Pairs a source and a destination block facing so that a path search result can be stored in a
 * map and found again. Equality compares each end with BlockFacing.isSameAs, from against from and
 * to against to. The hash XORs both ends' hashes, so a key and the same key with its ends swapped
 * share a hash but stay distinct keys unless their facings match crosswise.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrackSide;

/**
 * Key of a cached path between a source block facing and a destination block facing.
 *
 * @see PathFinder3
 */
public final class PathCacheKey {
    /** Entry block and direction */
    private final BlockFacing from;

    /** Exit block and direction */
    private final BlockFacing to;

    public PathCacheKey(BlockFacing from, BlockFacing to) {
        this.from = from;
        this.to = to;
    }

    public Block2 getFromBlock() {
        return from.getBlock();
    }

    public TrackSide getFromDirection() {
        return from.getTrackSide();
    }

    public BlockFacing getFrom() {
        return from;
    }

    public Block2 getToBlock() {
        return to.getBlock();
    }

    public TrackSide getToDirection() {
        return to.getTrackSide();
    }

    public BlockFacing getTo() {
        return to;
    }

    @Override
    public int hashCode() {
        // XOR of the two end hashes; it does not depend on which end is from and which is to.
        return from.hashCode() ^ to.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PathCacheKey key = (PathCacheKey) o;
        // Uses isSameAs rather than equals on both ends, so keys match whenever their facings are
        // judged the same by BlockFacing.
        return from.isSameAs(key.from) &&
                to.isSameAs(key.to);
    }

    @Override
    public String toString() {
        return "Path from '" + from + "' to '" + to + "'";
    }
}
