package nl.gallafen.train.model;

/**
 * Condition that a block holds no train.
 */
public final class BlockFreeCondition extends ReferencedCondition {

    public BlockFreeCondition(final Block2 ref) {
        super(ref);
    }

    @Override
    public ObjectType describe() {
        // A free block gives no train; the block is the only element it refers to.
        return ObjectType.BLOCK;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BLOCK_FREE;
    }

    @Override
    public Marker getState() {
        // A free block has no bindable state, as a block wait.
        return null;
    }

    @Override
    public boolean isSingle() {
        // Single only when a block is referenced.
        return getRef() != null;
    }

    /**
     * @return the block, or null when it is gone
     */
    public Block2 getTarget() {
        return (Block2) getRef();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return sameAs((BlockFreeCondition) o);
    }

    @Override
    public String toString() {
        return "Block '" + describeRef() + "' free";
    }

    @Override
    public Subscriber createTrack(final Callback callback) {
        return new BlockFreeState(this, callback);
    }
}
