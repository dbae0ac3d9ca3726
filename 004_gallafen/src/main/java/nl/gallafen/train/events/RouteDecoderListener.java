/*
 * Handler2 callbacks for one ActionSequence: its activation and the change of one of its
 * properties.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceProperty;

public interface RouteDecoderListener extends Handler2 {

    void onSequenceActivated(ActionSequence sequence);

    void onSequencePropertyChanged(ActionSequence sequence, ActionSequenceProperty property, Object value);

}
