package nl.gallafen.train.accessory;

import nl.gallafen.train.model.AccessoryInfo;

/**
 * Callback that receives an info value for a given index.
 */
@FunctionalInterface
public
interface IndexedSetter
{
    public void set(int index, final AccessoryInfo info);
}
