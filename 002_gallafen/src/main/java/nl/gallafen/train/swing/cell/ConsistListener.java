package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.train.events.JunctionObserver;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;

/**
 * Refreshes a table row when the observed train vehicle changes.
 */
public final class ConsistListener extends BaseListener implements JunctionObserver {

    /**
     * Same pattern as VehicleListener, but for a TrainVehicle through JunctionObserver.
     */
    public ConsistListener(TrainVehicle vehicle, EventContext context, ModelContext modelContext) {
        super(vehicle, context, modelContext);
    }

    protected void register(TrainVehicle vehicle) {
        vehicle.addListener(this);
    }

    protected void unregister(TrainVehicle vehicle) {
        vehicle.removeListener(this);
    }

    /**
     * Item updates are ignored.
     *
     * @param vehicle updated vehicle.
     */
    public void onAdded(TrainVehicle vehicle) {}

    /**
     * Invoked when a train property changes.
     *
     * @param vehicle vehicle that is changed.
     * @param property updated property.
     * @param value property value.
     */
    public void propertyChanged(TrainVehicle vehicle, WagonProperty property, Object value) {
        // Same refresh set as VehicleListener except FUEL; attributes not listed are ignored.
        switch (property) {
            case NAME:
            case DESCRIPTION:
            case ID:
            case GAUGE:
            case TYPE:
            case DECODER:
            case ADDRESS:
            case INTERFACE:
            case IMAGE:
            case LENGTH:
            case SPEED_LIMIT:
                refresh();
                break;
            default:
                break;
        }
    }

    public void handleOpen(TrainVehicle vehicle) {
        refresh();
    }

    /**
     * The train level has changed.
     *
     * @param vehicle updated train
     * @param level new level
     */
    public void updateLevel(TrainVehicle vehicle, int level) {
        refresh();
    }

    /**
     * The train's direction has changed.
     *
     * @param vehicle updated train.
     * @param direction new direction.
     */
    public void directionChanged(TrainVehicle vehicle, Direction2 direction) {
        refresh();
    }

    /**
     * The trains step count has changed.
     *
     * @param vehicle updated train.
     * @param count new count.
     */
    public void countChanged(TrainVehicle vehicle, int count) {
        // ignored
    }

    /**
     * The trains range has changed.
     *
     * @param vehicle updated train.
     * @param min new minimum level.
     * @param max new maximum level.
     */
    public void rangeChanged(TrainVehicle vehicle, int min, int max) {
        // ignored
    }

    @Override
    protected void detach(Location location) {
        unregister((TrainVehicle) location);
    }

    @Override
    protected void attach(Location location) {
        register((TrainVehicle) location);
    }

    /**
     * The flags must be a WagonProperty, and the item and locomotive must be TrainVehicle, or the
     * casts throw.
     */
    @Override
    public void onChange(ResourceItem item, StateFlags flags, Object value) {
        propertyChanged((TrainVehicle) item, (WagonProperty) flags, value);
    }

    /**
     * Item updates go to onAdded, which does nothing.
     */
    @Override
    public void onItemUpdate(ResourceItem item) {
        onAdded((TrainVehicle) item);
    }

    /**
     * Range and count changes are forwarded but ignored, so they cause no redraw.
     */
    @Override
    public void onRange(Locomotive locomotive, int min, int max) {
        rangeChanged((TrainVehicle) locomotive, min, max);
    }

    @Override
    public void onCount(Locomotive locomotive, int count) {
        countChanged((TrainVehicle) locomotive, count);
    }

    @Override
    public void onLevel(Locomotive locomotive, int level) {
        updateLevel((TrainVehicle) locomotive, level);
    }

    @Override
    public void onChange(Locomotive locomotive, Direction2 direction) {
        directionChanged((TrainVehicle) locomotive, direction);
    }

    @Override
    public void onOpen(Locomotive locomotive) {
        handleOpen((TrainVehicle) locomotive);
    }

}
