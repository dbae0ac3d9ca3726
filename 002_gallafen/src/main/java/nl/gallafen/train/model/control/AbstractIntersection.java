package nl.gallafen.train.model.control;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.train.control4.AbstractElement;
import nl.gallafen.train.control4.SignalListener2;
import nl.gallafen.train.events.EngineListener;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.IntersectionLanes;
import nl.gallafen.train.model.IntersectionState;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.util.FlagSet;

/**
 * Intersection with a switchable state.
 */
public abstract class AbstractIntersection extends AbstractElement implements InterfaceConfig {
    /**
     * Atomic so that concurrent calls to hasTarget() see exactly one change from each old state.
     */
    private final AtomicReference state = new AtomicReference(IntersectionState.UNKNOWN);


    /**
     * Constructor with default attributes.
     *
     * @param id Unique identifier.
     * @param name Description.
     * @param type Intersection type.
     */
    public AbstractIntersection(String id, String name, ItemKind type) {
        // Attribute defaults are set here; the transition time starts at 2.0.
        super(id, name, InterfaceProperty.registry);

        // Initial attribute values
        setValue(InterfaceProperty.OPTIONS, typeKey);
        setValue(InterfaceProperty.TYPE, type);
        setValue(InterfaceProperty.LANES, IntersectionLanes.EMPTY);
        assignFloat(InterfaceProperty.TRANSITION_TIME, 2.0F);
    }


    @Override
    public final ObjectType getObjectType() {
        return ObjectType.INTERSECTION;
    }


    @Override
    public final ItemKind getMode() {
        return (ItemKind)getValue(InterfaceProperty.TYPE, ItemKind.class);
    }

    @Override
    public final FlagSet getOptions() {
        return (FlagSet)getValue(InterfaceProperty.OPTIONS, FlagSet.class);
    }


    @Override
    public final void setOptions(FlagSet options) {
        updateValue(InterfaceProperty.OPTIONS, options);
    }

    @Override
    public final void setMode(ItemKind signalType) {
        updateValue(InterfaceProperty.TYPE, signalType);
    }


    @Override
    public final IntersectionLanes getLanes() {
        return (IntersectionLanes)getValue(InterfaceProperty.LANES, IntersectionLanes.class);
    }

    @Override
    public final void setLanes(IntersectionLanes lanes) {
        updateValue(InterfaceProperty.LANES, lanes);
    }


    @Override
    public final float getTransitionTime() {
        return getFloat(InterfaceProperty.TRANSITION_TIME);
    }

    @Override
    public final void setTransitionTime(float time) {
        updateFloat(InterfaceProperty.TRANSITION_TIME, time);
    }


    @Override
    public final IntersectionState getTarget() {
        return (IntersectionState)state.get();
    }

    @Override
    public final void setTarget(IntersectionState newState) {
        // Without a handler the state is set directly; with one, the handler is asked only when
        // the state differs.
        SignalListener2 train = (SignalListener2)getHandler();
        if (train == null)
            hasTarget(newState);
        else if (getTarget() != newState)
            train.setState(this, newState);
    }

    /**
     * Sets this intersection to a given state directly.
     *
     * @param newState The new state.
     * @return True if the state has changed.
     */
    @Override
    public final boolean hasTarget(IntersectionState newState) {
        // getAndSet returns the previous state, so only the call that actually changes it runs the
        // hooks below.
        boolean changed = ((IntersectionState)state.getAndSet(newState) != newState);
        if (changed) {
            // Update state property
            onStateChanged(newState);

            // Notify listeners
            notifyListeners();
        }

        return changed;
    }

    /**
     * Hook for subclasses to perform actions when the state changes.
     *
     * @param newState The updated state.
     */
    protected void onStateChanged(IntersectionState newState) {
        // Do nothing by default
    }

    /**
     * Hook for subclasses that run something of their own; called when the intersection is
     * removed from its manager.
     */
    @Override
    public void stop() {
        // Do nothing by default
    }

    /**
     * Notifies change listeners that this intersection has changed.
     */
    protected final void notifyListeners() {
        forEachListener(listener -> ((EngineListener)listener).onEngineOpen(this));
    }


    @Override
    public String toString() {
        // Create formatted representation
        String name = getName();
        String description = getDescription();
        // The size covers the name, the description and the separator with spare room.
        StringBuilder formatter = new StringBuilder(10 + name.length() + description.length());

        formatter.append(name);
        // The separator is added only when there is a description.
        if (description.length() > 0)
            formatter.append(" / ").append(description);

        return formatter.toString();
    }


    @Override
    public void setHandler(SignalListener2 listener) {
        super.setHandler(listener);
        setContainer(listener);
    }
}
