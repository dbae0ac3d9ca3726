package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.StateFlags;

/**
 * Refreshes a table row when the observed vehicle changes.
 */
public final class VehicleListener extends BaseListener implements TrackListener2 {

    /**
     * Listens to one vehicle and refreshes its row for the attributes and events that change what
     * the columns show.
     */
    public VehicleListener(Locomotive2 vehicle, EventContext context, ModelContext modelContext) {
        super(vehicle, context, modelContext);
    }

    protected void register(Locomotive2 vehicle) {
        vehicle.addTrackListener(this);
    }

    protected void unregister(Locomotive2 vehicle) {
        vehicle.removeTrackListener(this);
    }

    /**
     * Item updates are ignored.
     *
     * @param vehicle the updated vehicle
     */
    public void itemUpdated(Locomotive2 vehicle) {}

    /**
     * A generic attribute has changed.
     *
     * @param vehicle the updated vehicle
     * @param attribute updated attribute
     * @param value attribute value
     */
    public void attributeChanged(Locomotive2 vehicle, Attribute attribute, Object value) {
        // Only attributes that show in a column trigger a refresh; all others fall through to
        // default and are ignored.
        switch (attribute) {
            case NAME:
            case DESCRIPTION:
            case ID:
            case GAUGE:
            case TYPE:
            case DECODER:
            case ADDRESS:
            case INTERFACE:
            // FUEL is listed here but not in ConsistListener, which has no fuel case.
            case FUEL:
            case IMAGE:
            case LENGTH:
            case SPEED_LIMIT:
                refresh();
                break;
            default:
                break;
        }
    }

    public void handleOpen(Locomotive2 vehicle) {
        refresh();
    }

    @Override
    public void onTrackLeave(Locomotive2 vehicle) {
        refresh();
    }

    /**
     * The vehicle's level has changed.
     *
     * @param vehicle update vehicle
     * @param level new level
     */
    public void updateLevel(Locomotive2 vehicle, int level) {
        refresh();
    }

    /**
     * The vehicle's speed has changed.
     *
     * @param vehicle updated vehicle
     * @param speed new speed
     */
    @Override
    public void onTrackSpeed(Locomotive2 vehicle, float speed) {
        refresh();
    }

    /**
     * The vehicle's direction has changed.
     *
     * @param vehicle updated vehicle
     * @param direction new direction
     */
    public void directionChanged(Locomotive2 vehicle, Direction2 direction) {
        refresh();
    }

    /**
     * The vehicles step count has changed.
     *
     * @param vehicle updated vehicle
     * @param count new count
     */
    public void countChanged(Locomotive2 vehicle, int count) {
        // ignored
    }

    /**
     * The vehicle's range has changed.
     *
     * @param vehicle updated vehicle
     * @param min new minimum level
     * @param max new maximum level
     */
    public void rangeChanged(Locomotive2 vehicle, int min, int max) {
        // ignored
    }

    /**
     * Entering a track refreshes the row only when hasChanged reports a difference, and it calls
     * update() rather than refresh().
     */
    @Override
    public void onTrackEnter(Locomotive2 vehicle) {
        if (hasChanged((SpeedDevice) vehicle)) {
            update();
        }
    }

    /**
     * attach and detach cast the location, so this listener must only be built for a Locomotive2.
     */
    @Override
    protected void detach(Location location) {
        unregister((Locomotive2) location);
    }

    @Override
    protected void attach(Location location) {
        register((Locomotive2) location);
    }

    /**
     * The flags are cast to Attribute; any other StateFlags type throws ClassCastException.
     */
    @Override
    public void onChange(Item item, StateFlags flags, Object value) {
        attributeChanged((Locomotive2) item, (Attribute) flags, value);
    }

    @Override
    public void onItemUpdate(Item item) {
        itemUpdated((Locomotive2) item);
    }

    /**
     * Range and count events are forwarded to handlers that ignore them, so they never redraw the
     * row.
     */
    @Override
    public void onRange(Locomotive locomotive, int min, int max) {
        rangeChanged((Locomotive2) locomotive, min, max);
    }

    @Override
    public void onCount(Locomotive locomotive, int count) {
        countChanged((Locomotive2) locomotive, count);
    }

    @Override
    public void onLevel(Locomotive locomotive, int level) {
        updateLevel((Locomotive2) locomotive, level);
    }

    @Override
    public void onChange(Locomotive locomotive, Direction2 direction) {
        directionChanged((Locomotive2) locomotive, direction);
    }

    @Override
    public void onOpen(Locomotive locomotive) {
        handleOpen((Locomotive2) locomotive);
    }

}
