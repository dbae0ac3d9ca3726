/*
 * Abstract entity that wraps a Connection2 as its item, exposing it through getItem and
 * describeTo.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Connection2;

/**
 * Entity wrapping a train item.
 */
public abstract class ItemBase extends nl.gallafen.common.item.ItemBase {


    // Fields =================================================================

    /**
     * The train item of this entity.
     */
    protected final Connection2 item;


    // Init =====================================================================

    /**
     * Initialize.
     */
    public ItemBase(Connection2 pItem) {

        item = pItem;
    }

    
    //
    // Public
    //

    @Override
    public Object getItem() {

        return item;
    }


    @Override
    public boolean isEqualTo(nl.gallafen.common.item.ItemBase pItem) {

        // Returns false for every argument, including this same instance, unless a subclass
        // overrides it.
        return false;
    }


    @Override
    public void describeTo(StringBuilder pSb) {

        pSb.append("\nItem: ").append(item);
    }
}
