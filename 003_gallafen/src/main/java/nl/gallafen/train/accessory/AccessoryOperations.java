package nl.gallafen.train.accessory;

import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.ProductModel;
import nl.gallafen.train.model.RailComEntry;
import nl.gallafen.train.model.cache.CacheNode;

/**
 * Operations on the cache node tree and notifications about accessory lifecycle and events.
 */
public interface AccessoryOperations
{
    public CacheNode getRoot();

    public CacheNode lookup(Address2 address);

    /**
     * Applies info to decoder's inputs; auto is passed through to the implementation.
     */
    public void applyValue(CacheNode decoder, int inputs, final AccessoryColor info, boolean auto);

    /**
     * Lifecycle and event hooks, called per accessory.
     */
    void onAdded(Accessory accessory);

    void onRemoved(Accessory accessory);

    void onEvent(Accessory accessory, RailComEntry key);

    void onChange(Accessory accessory, ProductModel key);
}
