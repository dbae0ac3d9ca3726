package nl.gallafen.train.model;

import java.util.function.Predicate;

import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Controller;

/**
 * Condition on the power state of a referenced interface.
 */
public final class InterfaceCondition extends ReferencedCondition {

    private final ControlAction power;

    public InterfaceCondition(Controller controller, ControlAction power) {

        super(controller);
        this.power = power;
    }

    @Override
    public ObjectType describe() {
        return ObjectType.INTERFACE;
    }

    @Override
    public ComponentType getType() {
        return ComponentType.INTERFACE;
    }

    public Controller getController() {
        return (Controller) getRef();
    }

    public ControlAction getPower() {
        return power;
    }

    @Override
    public int hashCode() {
        // Hash and equality both cover the reference and the state, keeping the two consistent.
        return super.hashCode() * 31 + power.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && sameAs((ReferencedCondition) o)
                && power.equals(((InterfaceCondition) o).power);
    }

    @Override
    public String toString() {
        return "Interface '" + describeRef() + "', " + power;
    }

    /**
     * Single only while an interface is referenced.
     */
    @Override
    public boolean isSingle() {
        return getRef() != null;
    }

    /**
     * Checks the interface's present power state, ignoring the query; with no interface it is
     * never satisfied.
     */
    private boolean isInState(Query query) {
        Controller controller = getController();
        return controller != null && power.equals(controller.getConfig());
    }

    @Override
    public Subscriber createTrack(Callback callback) {
        return new PredicateFilter(callback, (Predicate<Query>) this::isInState);
    }

    @Override
    public Marker getState() {
        return getPower();
    }
}
