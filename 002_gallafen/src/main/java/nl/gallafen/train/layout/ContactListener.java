package nl.gallafen.train.layout;

import nl.gallafen.train.events.ScheduleListenerAdapter;
import nl.gallafen.train.model.SwitchingRoute;

/**
 * Listener that keeps a {@link ContactTile} in line with its route.
 */
class ContactListener extends ScheduleListenerAdapter {

    /*
     * ContactTile part to use.
     */
    final ContactTile owner;

    /**
     * Creates new {@link ContactListener} object, used to follow changes of the route.
     *
     * @param c {@link ContactTile} associated with the listener.
     */
    ContactListener(ContactTile c) {
        super();
        owner = c;
    }

    @Override
    public void onScheduleStart(SwitchingRoute s) {
        // // Clear contact when it is removed
        owner.post(() -> owner.onContactRemoved(s));
    }

    @Override
    public void onModelOpen(SwitchingRoute route) {
        // // Refresh representation
        owner.refresh();
    }
}
