package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.item.BoosterItem;
import nl.gallafen.train.item.Item;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.ViewContext;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.BoosterLimits;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Listener;
import nl.gallafen.train.model.Quantity;
import nl.gallafen.train.model.LimitSet;
import nl.gallafen.util.Messages;
import nl.gallafen.train.route.DrawLayer;

/**
 * Layout element that shows and controls a linked booster. Double-clicking it toggles the linked
 * booster, or puts it in the alarm state when Shift and Ctrl are both held.
 */
public final class Booster extends AbstractElement implements Linkable2 {

    /**
     * Label for the booster state line in detailed status text, resolved once when the class
     * loads.
     */
    private static final String stateKey = Messages.get("booster.state");

    /** Notification destination for changes to the linked {@link #vehicle vehicle}. */
    private final ChangeListener2 listener = new BoosterListener(this);

    /** The linked booster accessory. May be null. */
    private Accessory vehicle;

    public Booster() {
    }

    /**
     * The copy gets its own listener but links the same booster, so both elements register on that
     * accessory.
     */
    protected Booster(Booster other) {
        super(other);
        setVehicle(other.getVehicle());
    }

    public Booster duplicate() {
        return new Booster(this);
    }

    public Item createView(ViewContext context) {
        BoosterItem view = new BoosterItem(this.getTileX(), this.getTileY(), this.getTileWidth(), this.getTileHeight());
        view.setBooster(this.getVehicle());
        return view;
    }

    @Override
    public DrawLayer getKind() {
        return DrawLayer.BOOSTER;
    }

    @Override
    public void dispose() {
        // Unregister from the booster before releasing base resources.
        if (this.vehicle != null) {
            // Removing the listener first stops the accessory from notifying an element that is
            // being disposed.
            this.vehicle.removeListener(this.listener);
            this.vehicle = null;
        }
        super.dispose();
    }

    /**
     * Only clears the link if it still points at the given accessory, so a stale notification
     * cannot unlink a newer one.
     */
    void detach(Accessory vehicle) {
        if (this.vehicle == vehicle) {
            this.setVehicle(null);
        }
    }

    public Accessory getVehicle() {
        return this.vehicle;
    }

    /** Sets (or detaches, with {@code null}) the booster accessory, keeping listeners in sync. */
    public void setVehicle(Accessory vehicle) {
        // Re-setting the same accessory does nothing, so the listener is never added twice and no
        // attach notification is sent.
        if (this.vehicle != vehicle) {
            if (this.vehicle != null) {
                this.vehicle.removeListener(this.listener);
            }
            this.vehicle = vehicle;
            if (vehicle != null) {
                vehicle.addListener(this.listener);
            }
            // Fires on every real change, including detaching with null.
            this.notifyAttached();
        }
    }

    @Override
    public void draw(Painter painter) {
        // Draw the linked booster's state, limits and values; defaults when nothing is linked.
        ControlAction state;
        BoosterLimits limits;
        Listener type;

        Accessory vehicle = this.getVehicle();
        if (vehicle == null) {
            // With nothing linked, the element draws as unknown state, default limits and no
            // values.
            state = ControlAction.UNKNOWN;
            limits = BoosterLimits.DEFAULT_LIMITS;
            type = Listener.EMPTY;
        } else {
            state = vehicle.getBoosterState();
            limits = vehicle.getBoosterLimits();
            type = vehicle.getType();
        }
        painter.paintBooster(this.getElement(), state, limits, type);
    }

    @Override
    public boolean handleEvent(PointerEvent event) {
        // Only double-clicks are acted upon; everything else is ignored.
        if (!event.isDoubleClick()) {
            // Returning false leaves the event for other handlers; true means the double-click is
            // consumed even without a linked booster.
            return false;
        }
        Accessory vehicle = this.getVehicle();
        if (vehicle != null) {
            // Shift+Ctrl+double-click forces the alarm state; otherwise the booster is toggled on/off.
            if (event.isShift() && event.isCtrl()) {
                // Shift and Ctrl must both be held; either alone falls through to the on/off
                // toggle.
                vehicle.setBoosterState(ControlAction.ALARM);
            } else {
                ActionRunner.toggleOnOff(vehicle);
            }
        }
        return true;
    }

    @Override
    public Class getComponentClass(Point2 point) {
        return Accessory.class;
    }

    @Override
    public boolean accepts(ResourceItem item) {
        // Matches by identity: only the accessory already linked here is accepted.
        return this.getVehicle() == item;
    }

    public Accessory findVehicle(Point2 point) {
        return this.getVehicle();
    }

    @Override
    public void setComponent(Point2 point, ResourceItem item) {
        // Items of any other type are silently ignored and the current link is kept.
        if (item instanceof Accessory) {
            this.setVehicle((Accessory) item);
        }
    }

    @Override
    public boolean appendStatus(ItemWriter status, Point2 point) {
        Accessory vehicle = this.getVehicle();
        if (vehicle == null) {
            return false;
        } else {
            // Status text always shows the accessory; detailed mode adds the booster state
            // and each limit's measured value.

            status.writeObject(vehicle);

            if (status.getCurrent().isFull()) {
                ControlAction state = vehicle.getBoosterState();
                // The state line is left out while the state is not active.
                if (state.isActive()) {
                    status.newLine();
                    status.writeText(stateKey);
                    status.writeChar('=');
                    status.writeObject(state);
                }
                Listener type = vehicle.getType();
                for (LimitSet limit : (Iterable<LimitSet>) vehicle.getBoosterLimits()) {
                    Quantity measure = limit.getQuantity();
                    // Each limit's measure is looked up in the accessory's type to get the value
                    // shown.
                    float value = type.get(measure);

                    status.newLine();
                    status.writeText(measure.getLabel());
                    status.writeChar('=');
                    status.writeText(measure.formatValue(value));
                }
            }

            return true;
        }
    }

    @Override
    public BoardItem copy() {
        return duplicate();
    }

    @Override
    public ResourceItem getComponent(Point2 point) {
        return this.findVehicle(point);
    }
}
