/*
 * A single callback for an InterfaceChange on a Connection2.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;

public interface StateChangeListener {

    void onStateChange(Connection2 connection, InterfaceChange change);

}
