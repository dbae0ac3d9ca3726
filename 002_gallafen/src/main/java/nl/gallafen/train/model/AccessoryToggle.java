/*
 * An action that switches a track accessory. When executed, it looks up its referenced track
 * element in the environment and applies it through ActionRunner. It reports ACCESSORY_CHANGE
 * events and binds as Kind.TOGGLE, and withState/withId reuse this instance when the state is
 * unchanged.
 */
package nl.gallafen.train.model;

final public class AccessoryToggle extends TrackAccessory {

    public AccessoryToggle(TrackElement element, int state) {

        // A null element gives ElementType.UNKNOWN here instead of throwing.
        super(element, element != null ? element.getMeasurementType() : ElementType.UNKNOWN, state);

    }

    @Override public ActionType getEventType() { return ActionType.ACCESSORY_CHANGE; }

    @Override public Marker getBinding() { return Kind.TOGGLE; }

    @Override public boolean equals(Object o) {

        final boolean r;

        if(this == o) {

            r = true;

        }

        else if(o == null || this.getClass() != o.getClass()) {

            r = false;

        }

        else {

            r = this.sameAs((AccessoryToggle)o);

        }

        return r;

    }

    public boolean sameAs(AccessoryToggle that) {

        // The cast selects the sameAs overload that takes ReferencedDelay, so this method does not
        // call itself.
        return this.sameAs((ReferencedDelay)that);

    }

    public AccessoryToggle withState(int state) {

        // Returns this when getId() already equals the state. Otherwise a copy is built on the
        // same reference.
        return this.getId() == state ? this : new AccessoryToggle(getRef(), state);

    }

    @Override public Outcome execute(Environment context) {

        TrackElement element = (TrackElement)context.find(getRef(), TrackElement.class);

        if(element == null) {

            // The reference did not resolve to a TrackElement in this environment.
            return Outcome.FAILED;

        }

        else {

            ActionRunner.applyToElement(element, true);

            return Outcome.SUCCEEDED;

        }

    }

    @Override
    public Action2 withId(int state) { return withState(state); }

}
