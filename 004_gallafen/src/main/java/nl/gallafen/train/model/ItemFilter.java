package nl.gallafen.train.model;

import nl.gallafen.common.entity.Entity;
import nl.gallafen.common.entity.EntityFilter;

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
    public boolean accept(Entity pItem) {

        return (pItem instanceof EmptyItem ?
            acceptEmpty(pItem) : acceptItem(pItem));
    }
}
