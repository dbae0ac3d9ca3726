package nl.gallafen.train.item;

import nl.gallafen.util.ImmutableList;

/** Listener that accepts events that pass item lists.
 */
public interface Listener {
  
  /** Update the switchboard list of items.
   * @param newItems Newly assigned items.
   */
  void onChanged(ImmutableList newItems);
}
