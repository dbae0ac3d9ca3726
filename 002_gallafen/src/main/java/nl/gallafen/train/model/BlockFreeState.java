package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Follows the trains of the block of a {@link BlockFreeCondition} and tells its callback when the
 * block becomes free.
 */
final class BlockFreeState extends AbstractBlockListener {

    final BlockFreeCondition owner;

    public BlockFreeState(BlockFreeCondition c, Callback task) {
        super(task);
        this.owner = c;
    }

    @Override
    public Block2 getOwner() {
        return this.owner.getTarget();
    }

    @Override
    public void onChanged(Block2 b, ActiveTrainSet bag) {
        // Told once, when the last train has left; a free block gives no train.
        if (b.getTrainBag().isFree() && !bag.isFree()) {
            notifyChanged(null);
        }
    }

    /**
     * With no block the condition is never satisfied.
     */
    @Override
    public boolean matches(Query target) {
        Block2 b = getOwner();
        return b != null && b.getTrainBag().isFree();
    }

    @Override
    public ResourceItem getKey() {
        // A free block holds no train to hand on.
        return null;
    }
}
