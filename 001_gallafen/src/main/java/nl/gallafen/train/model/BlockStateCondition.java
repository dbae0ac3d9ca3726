package nl.gallafen.train.model;

/**
 * Holds when the block is in the given reservation state, seen from the given side.
 */
public final class BlockStateCondition extends BlockCondition {

    private final ReservationState state;

    public BlockStateCondition(Block2 target, Direction direction, ReservationState state) {
        super(target, direction);
        this.state = state;
    }

    /** @return the reservation state tested */
    public ReservationState getState() {
        return state;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BLOCK_STATE;
    }
}
