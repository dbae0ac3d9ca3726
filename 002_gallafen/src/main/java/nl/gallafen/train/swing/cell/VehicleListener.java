package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.train.events.TrackListener2;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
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
    public VehicleListener(DecoderLocomotive vehicle, EventContext context, ModelContext modelContext) {
        super(vehicle, context, modelContext);
    }

    protected void register(DecoderLocomotive vehicle) {
        vehicle.addListener(this);
    }

    protected void unregister(DecoderLocomotive vehicle) {
        vehicle.removeListener(this);
    }

    /**
     * Item updates are ignored.
     *
     * @param vehicle the updated vehicle
     */
    public void itemUpdated(DecoderLocomotive vehicle) {}

    /**
     * A generic attribute has changed.
     *
     * @param vehicle the updated vehicle
     * @param attribute updated attribute
     * @param value attribute value
     */
    public void attributeChanged(DecoderLocomotive vehicle, Attribute attribute, Object value) {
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

    public void handleOpen(DecoderLocomotive vehicle) {
        refresh();
    }

    @Override
    public void onTrackLeave(DecoderLocomotive vehicle) {
        refresh();
    }

    /**
     * The vehicle's level has changed.
     *
     * @param vehicle update vehicle
     * @param level new level
     */
    public void updateLevel(DecoderLocomotive vehicle, int level) {
        refresh();
    }

    /**
     * The vehicle's speed has changed.
     *
     * @param vehicle updated vehicle
     * @param speed new speed
     */
    @Override
    public void onTrackSpeed(DecoderLocomotive vehicle, float speed) {
        refresh();
    }

    /**
     * The vehicle's direction has changed.
     *
     * @param vehicle updated vehicle
     * @param direction new direction
     */
    public void directionChanged(DecoderLocomotive vehicle, Direction2 direction) {
        refresh();
    }

    /**
     * The vehicles step count has changed.
     *
     * @param vehicle updated vehicle
     * @param count new count
     */
    public void countChanged(DecoderLocomotive vehicle, int count) {
        // ignored
    }

    /**
     * The vehicle's range has changed.
     *
     * @param vehicle updated vehicle
     * @param min new minimum level
     * @param max new maximum level
     */
    public void rangeChanged(DecoderLocomotive vehicle, int min, int max) {
        // ignored
    }

    /**
     * Entering a track refreshes the row only when hasChanged reports a difference, and it calls
     * update() rather than refresh().
     */
    @Override
    public void onTrackEnter(DecoderLocomotive vehicle) {
        if (hasChanged((SpeedDevice) vehicle)) {
            update();
        }
    }

    /**
     * attach and detach cast the location, so this listener must only be built for a DecoderLocomotive.
     */
    @Override
    protected void detach(Location location) {
        unregister((DecoderLocomotive) location);
    }

    @Override
    protected void attach(Location location) {
        register((DecoderLocomotive) location);
    }

    /**
     * The flags are cast to Attribute; any other StateFlags type throws ClassCastException.
     */
    @Override
    public void onChange(ResourceItem item, StateFlags flags, Object value) {
        attributeChanged((DecoderLocomotive) item, (Attribute) flags, value);
    }

    @Override
    public void onItemUpdate(ResourceItem item) {
        itemUpdated((DecoderLocomotive) item);
    }

    /**
     * Range and count events are forwarded to handlers that ignore them, so they never redraw the
     * row.
     */
    @Override
    public void onRange(Locomotive locomotive, int min, int max) {
        rangeChanged((DecoderLocomotive) locomotive, min, max);
    }

    @Override
    public void onCount(Locomotive locomotive, int count) {
        countChanged((DecoderLocomotive) locomotive, count);
    }

    @Override
    public void onLevel(Locomotive locomotive, int level) {
        updateLevel((DecoderLocomotive) locomotive, level);
    }

    @Override
    public void onChange(Locomotive locomotive, Direction2 direction) {
        directionChanged((DecoderLocomotive) locomotive, direction);
    }

    @Override
    public void onOpen(Locomotive locomotive) {
        handleOpen((DecoderLocomotive) locomotive);
    }

}
