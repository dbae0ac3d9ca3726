package nl.gallafen.train.model;

/**
 * Holds when a train in the block has reached the given position, seen from the given side.
 */
public final class BlockPositionCondition extends BlockCondition {

    private final float position;

    public BlockPositionCondition(Block2 target, Direction direction, float position) {
        super(target, direction);
        this.position = position;
    }

    /** @return the position in the block */
    public float getPosition() {
        return position;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BLOCK_POSITION;
    }
}
