package nl.gallafen.train.layout;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.TrackKey;
import nl.gallafen.util.ResourceSet;

/**
 * Holds a reference to a block.
 */
public final class BlockReference extends FlaggedItem implements TrackTile {
    private ResourceSet blockRef;

    /**
     * Creates a reference to the given block.
     */
    public BlockReference(Block2 block) {
        setBlock(block);
    }

    /**
     * Clears the referenced block.
     */
    @Override
    public void reset() {
        setBlock(null);
    }

    /**
     * @return the block associated with this element
     */
    public Block2 getBlock() {
        return findBlock();
    }

    /**
     * @return the block associated with this element
     */
    public Block2 findBlock() {
        return (Block2) blockRef.get();
    }

    /**
     * Associates a block with this element.
     */
    public void setBlock(Block2 block) {
        if (block == null) {
            // An empty set stands in for "no block", so blockRef is never null and findBlock needs
            // no null check.
            blockRef = ResourceSet.empty();
        } else {
            blockRef = block.getResources();
        }
    }

    @Override
    public String toString() {
        Block2 block = findBlock();
        return (block != null ? block.getName() : "No block") + " : " + isActive();
    }

    @Override
    public TrackKey getPoint() {
        // The referenced block serves as this tile's track key; it may be null.
        return getBlock();
    }
}
