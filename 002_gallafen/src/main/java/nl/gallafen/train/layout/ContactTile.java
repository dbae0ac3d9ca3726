package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.events.ModelListener;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.ContactView;
import nl.gallafen.train.view.ViewContainer;
import nl.gallafen.util.ResourceItem;

/**
 * Tile linked to a {@link SwitchingRoute}; shows its state and activates it when pressed.
 */
public final class ContactTile extends AbstractTrackPiece implements Linkable2, Editable, SwitchableTile {

    /*
     * Listener that responds to events of a route.
     */
    private final ModelListener listener = new ContactListener(this);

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
    public void dispose() {
        // // Stop listening for changed parts
        if (contact != null) {
            contact.removeListener(listener);
            contact = null;
        }

        // // Continue cleaning up the instance
        super.dispose();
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
            ActionRunner.toggleState(contact);

        // // The event was handled
        return true;
    }

    @Override
    public Class getComponentClass(Point2 point) {
        return SwitchingRoute.class;
    }

    @Override
    public boolean accepts(ResourceItem part) {
        // Only the route already monitored is accepted.
        return this.getContact() == part;
    }

    @Override
    public SwitchingRoute getComponent(Point2 point) {
        return this.getContact();
    }

    @Override
    public void setComponent(Point2 point, ResourceItem part) {
        if (part instanceof SwitchingRoute)
            setContact((SwitchingRoute) part);
    }

    @Override
    public final boolean appendStatus(ItemWriter editor, Point2 point) {
        SwitchingRoute route = this.getContact();
        // Returns false without a route so other describers can handle the location.
        if (route == null)
            return false;

        editor.writeObject(route);
        return true;
    }
}
