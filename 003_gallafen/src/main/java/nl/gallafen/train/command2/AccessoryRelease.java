/*
 * Queue item that releases an accessory; it keeps the inherited absorb, so releases of the same
 * accessory instance absorb each other.
 */
package nl.gallafen.train.command2;

import nl.gallafen.train.accessory.ModelListener;
import nl.gallafen.train.model.Accessory;

public final class AccessoryRelease extends AccessoryMessage
  {
  public AccessoryRelease(final Accessory accessory)
    {
    super(accessory);
    }

  @Override
  public void accept(final ModelListener listener)
    { listener.accessoryRelease(vehicle); }
  }
