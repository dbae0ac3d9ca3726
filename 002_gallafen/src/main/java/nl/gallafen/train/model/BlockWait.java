/*
 * Wait condition that refers to one block, which it reads back as that block. It tracks itself
 * through a TrainTargetRule subscriber built with the caller's callback, and compares equal to
 * another BlockWait of the same class when sameAs holds.
 */
package nl.gallafen.train.model;

/**
 * A wait condition on a block.
 */
public final class BlockWait extends ReferencedCondition implements WaitCondition {

    public BlockWait(final Block2 ref) {
        super(ref);
    }

    @Override
    public ObjectType describe() {
        return ObjectType.TRAIN;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BLOCK_WAIT;
    }

    @Override
    public Marker getState() {
        return null;
    }

    @Override
    public boolean isSingle() {
        // Counts as single only while a reference is set.
        return getRef() != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return sameAs((BlockWait) o);
    }

    @Override
    public String toString() {
        return "Block '" + describeRef() + "' wait";
    }

    @Override
    public Subscriber createTrack(final Callback callback) {
        return new TrainTargetRule(this, callback);
    }

    @Override
    public Block2 getLayout() {
        // The constructor takes only a Block2, so this cast assumes the stored reference is still
        // one.
        return (Block2) super.getRef();
    }

    @Override
    public Block2 getBlock() {
        return getLayout();
    }
}
