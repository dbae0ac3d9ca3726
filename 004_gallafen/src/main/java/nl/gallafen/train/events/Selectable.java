package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable2;

/**
 * Abstract class to handle selection.
 */
public abstract class Selectable implements Comparable {

    /**
     * Created once in the constructor and reused, so removeListener on the old target matches the
     * instance that was added.
     */
    private final Handler2 listener;
    private Configurable2 target;

    /**
     * Constructor for the class.
     */
    protected Selectable() {
        // Calls an abstract method from the constructor; the subclass implementation runs before
        // the subclass fields are initialised.
        this.listener = createListener();
    }

    /**
     * Method used to create a listener to handle change events.
     */
    protected abstract Handler2 createListener();

    /**
     * Method to get the selected target.
     *
     * @return The target; can be null.
     */
    public synchronized Configurable2 getTarget() {
        return target;
    }

    /**
     * Method to set the target; moves the listener from the old target to the new one.
     *
     * @param value The target to set.
     */
    public void setTarget(Configurable2 value) {
        boolean changed = false;
        // The listener swap and the field write happen under one lock so two concurrent setTarget
        // calls cannot leave a listener on a stale target.
        synchronized (this) {
            // Identity check: setting the same target again does not re-register the listener or
            // fire onTargetChanged.
            if (this.target != value) {
                if (this.target != null) {
                    this.target.removeListener(listener);
                }
                this.target = value;
                if (value != null) {
                    value.addListener(listener);
                }
                changed = true;
            }
        }
        // The callback runs outside the lock so a handler calling back into this object cannot
        // deadlock with another thread.
        if (changed) {
            this.onTargetChanged(value);
        }
    }

    /**
     * Called when the target changes so that other action can be taken.
     * @param target The new target; can be null.
     */
    protected abstract void onTargetChanged(Configurable2 target);

    /**
     * Method to compare the target of this selection to that of another by name; no target sorts first.
     *
     * @param other The selection to compare with the current.
     * @return The sort order of the two selections.
     */
    public int compareTarget(Selectable other) {
        Configurable2 ownTarget = this.getTarget();
        Configurable2 otherTarget = other.getTarget();
        if (ownTarget == null) {
            return otherTarget == null ? 0 : -1;
        } else if (otherTarget == null) {
            return 1;
        }
        // Both targets must have a non-null name, otherwise this throws NullPointerException.
        return ownTarget.getName2().compareTo(otherTarget.getName2());
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if the argument is not a Selectable.
        return this.compareTarget((Selectable) o);
    }
}
