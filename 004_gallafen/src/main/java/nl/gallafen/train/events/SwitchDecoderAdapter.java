/*
 * Handler2 callback for the change of one SequenceProperty of a Signal2.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.SequenceProperty;
import nl.gallafen.train.model.Signal2;

public interface SwitchDecoderAdapter extends Handler2 {

    void onSignalPropertyChanged(Signal2 signal, SequenceProperty property, Object value);

}
