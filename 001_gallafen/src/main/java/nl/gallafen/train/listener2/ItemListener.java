/*
 * Callbacks on an ItemSource: an update with only the item, and enter, leave and keyed StateData
 * events that also name a Turnout.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.ItemSource;
import nl.gallafen.train.model.StateData;
import nl.gallafen.train.model.Turnout;

/**
 * Listener for item enter, leave and update events.
 *
 */
public interface ItemListener extends Listener {

  void onItemEnter(ItemSource item, Turnout state);

  void onItemLeave(ItemSource item, Turnout state);

  void onItemUpdate(ItemSource item);

  void onItemEventWithData(ItemSource item, Turnout state, StateData key, Object value);
}
