package nl.gallafen.train.model;

public final class DirectedBlock extends PermissionEntry {

    public static DirectedBlock of(Block2 rail) {
        return of(rail, Direction.BOTH);
    }

    public static DirectedBlock of(Block2 block, Direction side) {
        // A null block gives null, not an entry.
        return block != null ? new DirectedBlock(block, side) : null;
    }
    
    /**
     * @param block the block
     * @param side the side
     */
    private DirectedBlock(Block2 block, Direction side) {
        super(block, side);
    }

    /**
     * @return the block
     */
    public Block2 getBlock() {
        return (Block2)this.group;
    }

    /**
     * @param b the block 
     * @return this instance if the block is the same, otherwise a new instance for the block. 
     */
    public DirectedBlock withBlock(Block2 b) {
        // Blocks are compared by reference; a new entry is made only for a different instance.
        return this.group != b ? new DirectedBlock(b, this.side) : this;
    }
    
    /**
     * @param side the side
     * @return this instance if the side is the same, otherwise a new instance for the side.
     */
    public DirectedBlock withDirectedSide(Direction side) {
        return this.side != side ? new DirectedBlock((Block2)this.group, side) : this;
    }
    
    /**
     * Merge: if the sides are equal or this side is both, return this,
     * otherwise the other if its side is both, or else a new entry for both sides.
     * @param other the other entry
     * @return the merged entry
     */
    public DirectedBlock merge(DirectedBlock other) {
        // Example: START merged with END gives a new BOTH entry; START with BOTH returns the other
        // entry; START with START, or BOTH with anything, returns this.
        if (!this.side.isBoth() && this.side != other.side) {
            return other.side.isBoth() ? other : new DirectedBlock((Block2)this.group, Direction.BOTH);
        } else {
            return this;
        }
    }

    /**
     * Returns this if the sides are equal or the other side is both; otherwise the other
     * if this side is both, or else null.
     *
     * @param other the other entry
     * @return the entry, or null
     */
    DirectedBlock mergeOrNull(DirectedBlock other) {
        // Example: START and START give this; BOTH and START give the other entry; START and END
        // give null.
        if (!other.side.isBoth() && this.side != other.side) {
            return this.side.isBoth() ? other : null;
        } else {
            return this;
        }
    }
    
    /**
     * Returns null if the sides are equal or the other side is both; otherwise an entry
     * for the opposite of the other side if this side is both, or else this.
     *
     * @param other the other entry
     * @return the remaining entry, or null
     */
    DirectedBlock mergeOther(DirectedBlock other) {
        // What is left of this after removing the other side. Example: BOTH minus START gives an
        // entry for START's opposite; START minus END stays START; equal sides, or the other being
        // BOTH, give null.
        if (!other.side.isBoth() && this.side != other.side) {
                return this.side.isBoth() ?  new DirectedBlock(((Block2)this.group), other.side.reverse())
                    : this;
        } else {
            return null;
        }
    }

    @Override
    public PermissionEntry withSide(Direction side) {
        return withDirectedSide(side);
    }

    /**
     * @param element the block 
     * @return this instance if the block is the same, otherwise a new instance for the block. 
     */
    @Override
    public PermissionEntry withGroup(TrainGroup element) {
        // The group is cast to Block2, so only blocks are accepted.
        return withBlock((Block2)element);
    }

}
