package nl.gallafen.train.listener;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockRegistry;
import nl.gallafen.train.model.ElementProperty;

/**
 * Receives the changes of the blocks of a registry; every callback does nothing here, so a
 * subclass overrides only the ones it wants.
 */
public abstract class BlockRegistryAdapter {

    /**
     * @param registry the registry the block was added to
     */
    public void blockRegistered(BlockRegistry registry, Block2 block) {
    }

    /**
     * @param registry the registry the block was removed from
     */
    public void blockUnregistered(BlockRegistry registry, Block2 block) {
    }

    /**
     * @param registry the registry that lost all its blocks
     */
    public void registryCleared(BlockRegistry registry) {
    }

    /**
     * @param registry the registry of the block
     * @param block the block that changed
     * @param property the property that changed
     * @param value the new value
     */
    public void blockChanged(BlockRegistry registry, Block2 block, ElementProperty property, Object value) {
    }

    /**
     * @param registry the registry of the block
     * @param block the block that was selected
     */
    public void elementSelected(BlockRegistry registry, Block2 block) {
    }
}
