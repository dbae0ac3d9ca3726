package nl.gallafen.train.model;

/**
 * Condition that a block is occupied on a given side.
 */
public final class OccupiedBlock extends GroupSide implements WaitCondition {

    /**
     * Instantiates a new occupied block condition.
     *
     * @param owner the block
     * @param side the side
     */
    public OccupiedBlock(Block2 owner, Direction side) {
        super(owner, side);
    }

    @Override
    public ObjectType describe() {
        return ObjectType.TRAIN;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BLOCK_OCCUPIED;
    }

    /**
     * Gets the side.
     *
     * @return the side
     */
    public Direction getOccupiedSide() {
        return getSide();
    }

    @Override
    public final boolean equals(Object obj) {
        // Equality requires the same exact class and matching owner and side via the parent.
        return this == obj ? true : obj == null || getClass() != obj.getClass() ? false : equalsBlock((OccupiedBlock)obj);
    }

    /**
     * Equals block.
     *
     * @param obj the object
     * @return true, if successful
     */
    public final boolean equalsBlock(OccupiedBlock obj) {
        return super.matches(obj);
    }

    @Override
    public String toString() {
        return "Block '" + getBlockName() + "' occupied, side=" + getSide();
    }

    @Override
    public Subscriber createTrack(Callback task) {
        return new BlockOccupancyState(this, task);
    }

    @Override
    public Marker getState() {
        // The state bound to this condition is the required side, not the occupying train.
        return getOccupiedSide();
    }

    @Override
    public Block2 getAnchor() {
        // The group is assumed to be a Block2, as passed to the constructor.
        return super.getBlock();
    }

}
