/*
 * Callback contract notified when an intersection's state changes for an interface configuration;
 * also a property container, control collection and listener.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.PropertyContainer;

public interface SignalListener2 extends PropertyContainer, ControlCollection, nl.gallafen.train.listener2.Listener {

    void onSignalChanged(InterfaceConfig config, IntersectionState state);
}
