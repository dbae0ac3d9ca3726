package nl.gallafen.train.layout;

import nl.gallafen.train.model.Location;
import nl.gallafen.train.listener.RouteListener;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.Part;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.ContactView;
import nl.gallafen.train.view.PropertyWriter;
import nl.gallafen.train.view.ViewContainer;

/**
 * Tile linked to a {@link SwitchingRoute}; shows its state and activates it when pressed.
 */
public final class ContactTile extends AbstractTrackPiece implements Linkable2, Editable, SwitchableTile {

    /*
     * Listener that responds to events of a route.
     */
    private final RouteListener listener = new ContactListener(this);

    /*
     * Route to monitor for feedback.
     */
    private SwitchingRoute contact;

    /**
     * Creates new {@link ContactTile} object, used to display activation feedback.
     */
    public ContactTile() {
        super();
    }

    /**
     * Creates new {@link ContactTile} object, used to display activation feedback.
     *
     * @param detector {@link ContactTile} to make a clone of.
     */
    protected ContactTile(ContactTile detector) {
        super(detector);
        // The copy registers its own listener on the same route.
        setContact(detector.getContact());
    }

    @Override
    public ContactTile copy() {
        return new ContactTile(this);
    }

    public ContactView createView(ViewContainer item) {
        // // Creates the view
        ContactView g = new ContactView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item);
        g.setContact(getContact());
        return g;
    }

    /**
     * Called when the layout part is no longer referenced. Stops listening to the route.
     */
    @Override
    public void onRemoved() {
        // // Stop listening for changed parts
        if (contact != null) {
            contact.removeListener(listener);
            contact = null;
        }

        // // Continue cleaning up the instance
        super.onRemoved();
    }

    /**
     * Invoked when a source {@link SwitchingRoute} gets removed.
     *
     * @param contact {@link SwitchingRoute} being removed.
     */
    void onContactRemoved(SwitchingRoute contact) {
        // Only clears when the removed route is still the monitored one; a newer route is kept.
        if (this.contact == contact)
            setContact((SwitchingRoute) null);
    }

    /**
     * Gets the monitored route.
     *
     * @return Monitored contact.
     */
    public final SwitchingRoute getContact() {
        return contact;
    }

    /**
     * Sets the route to monitor.
     *
     * @param section New route to use.
     */
    public void setContact(SwitchingRoute section) {
        // Setting the same route again does nothing and avoids a double listener.
        if (contact != section) {
            // // Remove old listener
            if (contact != null)
                contact.removeListener(listener);

            // // Assign contact
            contact = section;

            // // Listen for events
            if (section != null)
                this.contact.addListener(listener);

            // // Update part
            refresh();
        }
    }

    @Override
    public void draw(Painter g) {
        // // Draw contact block
        g.paintBlockSegment((SwitchableTile) this);

        // // Determine state
        TrackRouteState state = null;
        // Only running mode shows a route state; otherwise null draws none.
        if (g.getMode().isLive()) {
            SwitchingRoute c = getContact();
            if (c != null)
                state = c.getPrimary();
        }

        // // Highlight the state of the route (or none)
        g.paintRouteState(state);
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        // // Handle 'pressed' event only
        if (!event.isPressed())
            return false;

        // // Activate the linked route
        SwitchingRoute contact = this.getContact();
        // Without a route the press is still consumed.
        if (contact != null)
            ActionRunner.activate(contact);

        // // The event was handled
        return true;
    }

    @Override
    public Class onPartType(Location location) {
        return SwitchingRoute.class;
    }

    @Override
    public boolean acceptsPart(Part part) {
        // Only the route already monitored is accepted.
        return this.getContact() == part;
    }

    @Override
    public SwitchingRoute getContactAt(Location location) {
        return this.getContact();
    }

    @Override
    public void onPartChanged(Location location, Part part) {
        if (part instanceof SwitchingRoute)
            setContact((SwitchingRoute) part);
    }

    @Override
    public final boolean describeAt(PropertyWriter editor, Location location) {
        SwitchingRoute route = this.getContact();
        // Returns false without a route so other describers can handle the location.
        if (route == null)
            return false;

        editor.addPart(route);
        return true;
    }
}
