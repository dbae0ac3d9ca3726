/*
 * Forwards property events on StartupEvent items to the owning ActionListDialog, which is asked to
 * refresh through updateLater whatever the property or value.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.listener2.EventAdapter;
import nl.gallafen.train.model.EventData;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.StartupEvent;

class ActionEventListener extends EventAdapter {
	final ActionListDialog owner;

    ActionEventListener(ActionListDialog owner) {
		this.owner = owner;
	}

	@Override
    public void onEvent(StartupEvent action, EventData property, Object obj) {
        owner.updateLater();
    }

    @Override
    public void dispatch(Item2 item, PropertyKind kind, Object obj) {
        // The casts narrow the generic arguments, so any other item or kind type throws
        // ClassCastException.
        onEvent((StartupEvent) item, (EventData) kind, obj);
    }
}
