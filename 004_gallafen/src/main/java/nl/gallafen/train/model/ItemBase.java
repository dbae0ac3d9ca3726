package nl.gallafen.train.model;

import nl.gallafen.common.entity.Entity;
import nl.gallafen.train.control.Interface_;

/**
 * Entity wrapping a train item.
 */
public abstract class ItemBase extends Entity {


    // Fields =================================================================

    /**
     * The train item of this entity.
     */
    protected final Interface_ item;


    // Init =====================================================================

    /**
     * Initialize.
     */
    public ItemBase(Interface_ pItem) {

        // The wrapped item becomes the entity value and appears in the details text.
        item = pItem;
    }

    
    //
    // Public
    //

    @Override
    public Object getValue() {

        return item;
    }


    /**
     * Never matches any entity, including itself.
     */
    @Override
    public boolean matches(Entity pItem) {

        return false;
    }


    @Override
    protected void appendDetails(StringBuilder pSb) {

        pSb.append("\nItem: ").append(item);
    }
}
