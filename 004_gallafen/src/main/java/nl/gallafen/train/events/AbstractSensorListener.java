/*
 * No-op ElementListener whose layout-level events, creation and removal, both funnel into the
 * single onEvent(Layout2) hook. The signal events for entering, leaving and change do nothing.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.Layout2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;

public class AbstractSensorListener implements ElementListener {

    public AbstractSensorListener() {
    }

    @Override
    public void onCreated(Layout2 layout) {
        // Created and removed reach the same hook, so override onCreated or onRemoved directly to
        // tell them apart.
        onEvent(layout);
    }

    @Override
    public void onEntered(Layout2 layout, Signal signal) {
    }

    @Override
    public void onChanged(Layout2 layout, Signal signal, ObjectProperty property, Object value) {
    }

    @Override
    public void onRemoved(Layout2 layout) {
        onEvent(layout);
    }

    @Override
    public void onLeft(Layout2 layout, Signal signal) {
    }


    /**
     * Called when an element is created in or removed from the layout.
     */
    public void onEvent(Layout2 layout) {
    }
}
