/*
 * Pairs one layout block with the side a vehicle may be on. Instances are never changed: withBlock
 * and withSide return this when the value is the same object and otherwise a new permission.
 * Permissions holds these and matches them by block identity and side.
 */
package nl.gallafen.train.model;

/**
 * Keeps information about a single allowed Block.
 *
 * Includes the side the Vehicle can be on.
 *
 */
public final class BlockPermission {

    /** Creates a permission for both sides of the given block. */
    public static BlockPermission forBlock(LayoutBlock block) {
        return of(block, Direction.BOTH);
    }

    public static BlockPermission of(LayoutBlock block, Direction side) {
        // A null block gives null instead of a permission, so forBlock(null) is null as well.
        return (block != null) ? new BlockPermission(block, side) : null;
    }

    private final LayoutBlock block;
    private final Direction side;

    private BlockPermission(LayoutBlock block, Direction side) {
        this.block = block;
        this.side = side;
    }

    public LayoutBlock getBlock() {
        return block;
    }

    public Direction getSide() {
        return side;
    }

    public BlockPermission withBlock(LayoutBlock block) {
        if (this.block == block) return this;
        return new BlockPermission(block, this.side);
    }

    public BlockPermission withSide(Direction side) {
        if (this.side == side) return this;
        return new BlockPermission(block, side);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Needs non-null block and side; of guarantees the block but passes the side through as
        // given.
        result = prime * result + block.hashCode();
        result = prime * result + side.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final BlockPermission other = (BlockPermission)obj;
        // Both fields are compared by identity, so two permissions match only when they name the
        // very same block object.
        return
            (this.block == other.block) && (this.side == other.side);
    }

    @Override
    public String toString() {
        return "Permissions block=" + block.getName2() + ", side=" +
            side;
    }

}
