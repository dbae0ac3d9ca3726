package nl.gallafen.train.model;

/**
 * Holds when the block is occupied, seen from the given side.
 */
public final class BlockOccupiedCondition extends BlockCondition {

    public BlockOccupiedCondition(Block2 target, Direction direction) {
        super(target, direction);
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BLOCK_OCCUPIED;
    }
}
