package nl.gallafen.train.model;

/**
 * Holds while a train waits in the block, on either side.
 */
public final class BlockWaitCondition extends BlockCondition {

    public BlockWaitCondition(Block2 target) {
        super(target, null);
    }

    @Override
    public ComponentType getType() {
        return ComponentType.BLOCK_WAIT;
    }
}
