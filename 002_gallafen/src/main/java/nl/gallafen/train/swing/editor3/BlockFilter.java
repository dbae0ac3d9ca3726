/*
 * Decides, for one block, which trains and which train properties a filtered list may show; the
 * block and the owning editor are fixed when the filter is built.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Block2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.ListEntry;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.TrainProperty2;
import nl.gallafen.train.model.rules.BlockMatcher;
import nl.gallafen.train.swing.lists.model.AbstractFilter;

/**
 * List filter for the block properties editor: it lets through only active trains whose route
 * passes through the block.
 */
class BlockFilter extends AbstractFilter {
    final Block2 block;
    final BlockPropertiesEditor owner;

    BlockFilter(BlockPropertiesEditor owner, Block2 block) {
        super();
        this.owner = owner;
        this.block = block;
    }

    @Override
    public boolean isAllowedState(StateFlags property) {
        // Only general properties plus the type, gauge and composition properties pass; the
        // comparisons are by identity, so only these exact constants match.
        return property.isGeneral() || property == TrainProperty2.TYPE || (property == TrainProperty2.GAUGE) || (property == TrainProperty2.COMPOSITION);
    }

    public boolean isAllowedTrain(Train train) {
        return train.isActive() && BlockMatcher.matchesBlock(train, block);
    }

    /**
     * Both entry points cast to Train, so the list must hold only trains; any other element ends
     * in a ClassCastException.
     */
    @Override
    public boolean isAllowedItem(ListEntry entry) {
        return this.isAllowedTrain(((Train)entry));
    }

    @Override
    public boolean isAllowed(ResourceItem element) {
        return this.isAllowedTrain(((Train)element));
    }
}
