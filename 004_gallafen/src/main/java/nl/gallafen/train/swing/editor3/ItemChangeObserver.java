package nl.gallafen.train.swing.editor3;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.AbstractLocoAdapter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.Property;

/**
 * Observes the locomotive of a session row and updates the row on changes.
 */
class ItemChangeObserver extends AbstractLocoAdapter {
    final ItemEditorSession session;

    final CarTable owner;

    ItemChangeObserver(ItemEditorSession session, CarTable owner) {
        this.session = session;
        this.owner = owner;
    }

    public void onLocoEvent(LayoutCar entry) {
    }

    @Override
    public void onLocoAssigned(LayoutCar entry) {
        // Assignment events for other locomotives are ignored.
        if (session.matches(entry))
            onLocoChanged(entry);
    }

    /**
     * Changes of the active state refresh the rows of the table later on the event thread, other
     * changes update the session row.
     */
    @Override
    public void onLocoUpdated(LayoutCar source,
            LocomotiveProperty property, Object value) {
        // A change in the active state can affect every row, so the whole table is refreshed later
        // on the event thread.
        if (property == LocomotiveProperty.ACTIVE) {
            SwingUtilities.invokeLater(new ItemRefreshTask(this));
        } else {
            session.scheduleUpdate();
        }
    }

    /**
     * Schedules the session to be updated.
     */
    @Override
    public final void onLocoChanged(LayoutCar entry) {
        session.scheduleUpdate();
    }

    @Override
    public void onEventWith(Configurable2 source, Property prop,
            Object param) {
        // Properties are assumed to be locomotive properties; other sources would fail the cast.
        onLocoUpdated((LayoutCar) source, (LocomotiveProperty) prop,
                param);
    }

    public void onEvent(Configurable2 entry) {
        onLocoEvent((LayoutCar) entry);
    }
}
