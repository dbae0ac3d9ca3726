package nl.gallafen.train.swing.cell;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.util.ResourceItem;

/**
 * Row content that follows one item and redraws its row when the item changes. The item is
 * attached when the row is first listed and detached when the row is disposed.
 */
public abstract class BaseListener<T extends ResourceItem & Location> extends RowContent {

    private final Configurable item;
    private final EventContext context;
    private final ModelContext modelContext;
    private boolean attached;
    private float lastSpeed = Float.NaN;

    protected BaseListener(Configurable item, EventContext context, ModelContext modelContext) {
        this.item = item;
        this.context = context;
        this.modelContext = modelContext;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T getItem() {
        return (T) item;
    }

    public final EventContext getContext() {
        return context;
    }

    /**
     * Starts following the item; called once, when the row is first listed. By default it hands
     * the item on as a location.
     */
    protected void attach(T item) {
        attach((Location) item);
    }

    /**
     * Stops following the item; called from dispose. By default it hands the item on as a
     * location.
     */
    protected void detach(T item) {
        detach((Location) item);
    }

    /**
     * Starts following the item as a location; nothing by default.
     */
    protected void attach(Location location) {
    }

    /**
     * Stops following the item as a location; nothing by default.
     */
    protected void detach(Location location) {
    }

    @Override
    public void setIndex(int index) {
        super.setIndex(index);
        if (index >= 0 && !attached) {
            attached = true;
            attach(getItem());
        }
    }

    @Override
    public void dispose() {
        if (attached) {
            attached = false;
            detach(getItem());
        }
    }

    /**
     * Redraws this row.
     */
    public void refresh() {
        if (getIndex() >= 0) {
            modelContext.updateRow(getIndex());
        }
    }

    /**
     * Redraws this row and, for a nested row, the rows from its parent down to it.
     */
    public void update() {
        if (getIndex() >= 0) {
            modelContext.updateRowWithParent(getIndex());
        }
    }

    /**
     * @return whether the vehicle is the item of this row
     */
    public boolean isRelated(Configurable vehicle) {
        return vehicle != null && vehicle == item;
    }

    /**
     * @return whether the speed of the device moved by more than the context's threshold since
     * the last call
     */
    protected boolean hasChanged(SpeedDevice device) {
        float speed = device.getSpeed2();
        boolean changed = Float.isNaN(lastSpeed) || Math.abs(speed - lastSpeed) > context.getThreshold();
        if (changed) {
            lastSpeed = speed;
        }
        return changed;
    }

    public void valueChanged(Configurable source, StateFlags key, Object value) {
        onChange(source, key, value);
    }

    public void disposed(Configurable source) {
        onItemUpdate(source);
    }

    /**
     * A value of the item changed; redraws the row.
     */
    public void onChange(ResourceItem item, StateFlags flags, Object value) {
        refresh();
    }

    /**
     * The item was updated as a whole; redraws the row.
     */
    public void onItemUpdate(ResourceItem item) {
        refresh();
    }

    /**
     * Sets whether the row is selected; nothing by default.
     */
    public void setSelected(boolean selected) {
    }
}
