/*
 * Action that sets the target state of an interface configuration. The configuration is identified
 * by the reference and index kept in ReferencedDelay and is looked up in the environment when the
 * action runs.
 */
package nl.gallafen.train.model;

public final class IntersectionStateAction extends ReferencedDelay {

    private final IntersectionState state;

    public IntersectionStateAction(InterfaceConfig ref, IntersectionState state, int index) {
        super(ref, index);
        this.state = state;
    }

    @Override
    public ActionType getEventType() {
        return ActionType.INTERSECTION_STATE;
    }

    @Override
    public ObjectType buildEntry() {
        return ObjectType.INTERSECTION;
    }

    public IntersectionState getState() {
        return state;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        return (prime * super.hashCode()) + state.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null) && (this.getClass() == obj.getClass()) && sameState((IntersectionStateAction) obj);
    }

    public final boolean sameState(IntersectionStateAction other) {
        return sameAs(other) && state.equals(other.state);
    }

    @Override
    public IntersectionStateAction withId(int delay) {
        if (getId() == delay) {
            return this;
        }
        // Returns this for the same index; otherwise it builds a copy with the new index, casting
        // the stored ref back to the InterfaceConfig type the constructor takes.
        return new IntersectionStateAction((InterfaceConfig) getRef(), getState(), delay);
    }

    @Override
    public Outcome execute(Environment context) {
        // The reference is resolved only at execution time. If no InterfaceConfig is found, the
        // action reports FAILED and changes nothing.
        InterfaceConfig config = (InterfaceConfig) context.find(getRef(), InterfaceConfig.class);
        if (config == null) {
            return Outcome.FAILED;
        }
        // An active state becomes the configuration's target. UNKNOWN instead hands the
        // configuration to ActionRunner.cycleMode.
        if (state.isActive()) {
            config.setTarget(state);
        } else {
            ActionRunner.cycleMode(config);
        }
        return Outcome.SUCCEEDED;
    }

    @Override
    public Marker getBinding() {
        return getState();
    }
}
