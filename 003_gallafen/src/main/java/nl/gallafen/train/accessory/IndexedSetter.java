/*
 * Callback that assigns an AccessoryColor to the entry at an index.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.train.model.AccessoryColor;

@FunctionalInterface
public
interface IndexedSetter
{
    public void set(int index, final AccessoryColor info);
}
