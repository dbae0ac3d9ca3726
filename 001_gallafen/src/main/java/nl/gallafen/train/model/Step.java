package nl.gallafen.train.model;

/**
 * One step of a route search: a block and the side of it the train is at or heads for.
 *
 * <p>Steps are immutable. Two steps are the same if they name the same block instance and the same
 * side.
 */
public final class Step implements BlockLocation {

    private final Block2 block;
    private final Direction side;

    /**
     * @param side   the side of the block
     */
    public Step(Block2 block, Direction side) {
        this.block = block;
        this.side = side;
    }

    public Block2 block() {
        return block;
    }

    /**  @return same as {@link #block()} */
    public Block2 getBlock() {
        return block;
    }

    /**  @return the side of the block */
    public Direction side() {
        return side;
    }

    /**  @return same as {@link #side()} */
    public Direction getSide() {
        return side;
    }

    /**  @return {@code true} if the other step names the same block instance and side */
    public boolean isSame(Step other) {
        return other != null && block == other.block && side == other.side;
    }

    /**  @return same as {@link #isSame(Step)} */
    public boolean sameAs(Step other) {
        return isSame(other);
    }

    /**  @return {@code true} if this step names the given block instance and side */
    public boolean matches(Block2 block, Direction side) {
        return this.block == block && this.side == side;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Step) && isSame((Step) obj);
    }

    @Override
    public int hashCode() {
        // Identity hash of the block, so it agrees with isSame, which compares the block instance.
        return System.identityHashCode(block) * 31 + (side != null ? side.hashCode() : 0);
    }

    @Override
    public String toString() {
        return block + ":" + side;
    }
}
