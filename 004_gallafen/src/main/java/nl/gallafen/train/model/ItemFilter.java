package nl.gallafen.train.model;

import nl.gallafen.common.entity.EntityFilter;
import nl.gallafen.common.item.ItemBase;

/**
 * Filter for train items.
 */
public final class ItemFilter extends EntityFilter {


    // Init =====================================================================

    /**
     * Create a new filter.
     *
     * @param pId Filter name.
     */
    public ItemFilter(String pId) {

        super(pId);
    }


    // Event handling ===========================================================

    @Override
    public boolean accept(ItemBase pItem) {

        return (pItem instanceof EmptyItem ?
            acceptEmpty(pItem) : acceptItem(pItem));
    }
}
