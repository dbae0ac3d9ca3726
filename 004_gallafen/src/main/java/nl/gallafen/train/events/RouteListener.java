/*
 * Manager-level events for action sequences: a sequence being added or removed, the manager
 * changing, and the property change of one sequence.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.ActionSequence;
import nl.gallafen.train.model.ActionSequenceManager;
import nl.gallafen.train.model.ActionSequenceProperty;

public interface RouteListener extends Listener {

    void onSequenceAdded(ActionSequenceManager routes, ActionSequence sequence);

    void onSequenceRemoved(ActionSequenceManager routes, ActionSequence sequence);

    void onManagerChanged(ActionSequenceManager routes);

    void onSequencePropertyChanged(ActionSequenceManager routes, ActionSequence sequence, ActionSequenceProperty property, Object value);

}
