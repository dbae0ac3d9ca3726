package nl.gallafen.train.model;

/**
 * A condition on a block, seen from one of its sides.
 */
public abstract class BlockCondition implements Condition {

    private final Block2 target;
    private final Direction direction;

    protected BlockCondition(Block2 target, Direction direction) {
        this.target = target;
        this.direction = direction;
    }

    /**
     * @return the block tested, or {@code null} when not set.
     */
    @Override
    public final Block2 getTarget() {
        return target;
    }

    /**
     * @return the side of the block, or {@code null} for either side.
     */
    public final Direction getDirection() {
        return direction;
    }

    /**
     * A block is no accessory, so it has no element type of its own.
     */
    @Override
    public final ElementType getElementType() {
        return ElementType.UNKNOWN;
    }

    @Override
    public final Object getPlacement() {
        return direction;
    }

    @Override
    public boolean isGrouped() {
        return false;
    }

    @Override
    public boolean isMarked() {
        return false;
    }

    @Override
    public String toString() {
        return getType() + " '" + (target != null ? target.getName() : "???") + "'" + (direction != null ? ", " + direction : "");
    }
}
