/*
 * TurntableRegistry-level events for Signal2 objects: a signal being added or removed, the
 * registry changing, and the property change of one signal.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TurntableRegistry;

public interface SwitchDecoderListener extends Listener {

    void onSignalAdded(TurntableRegistry registry, Signal2 signal);

    void onSignalRemoved(TurntableRegistry registry, Signal2 signal);

    void onRegistryChanged(TurntableRegistry registry);

    void onSignalPropertyChanged(TurntableRegistry registry, Signal2 signal, SequenceProperty property, Object value);

}
