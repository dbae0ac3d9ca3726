package nl.gallafen.train.model;

/**
 * A commanded aspect change for an aspected accessory.
 * <p>When applied, the aspect state derives a target value from the current aspect and the
 * nearest enabled state at or below that target is set.</p>
 * @see ChangeStep
 *
 */
public final class AspectChange extends StateChange {

    private final AspectState state;

    /**
     * Creates an {@code AspectChange} for the given aspected accessory.
     *
     * @param item the aspected accessory
     * @param state  the aspect state to command
     * @param priority the priority
     */
    public AspectChange(Aspected item, AspectState state, int priority) {
        super(item, ElementType.ASPECT, priority);
        this.state = state;
    }

    @Override
    public ChangeType getChangeType() {
        return ChangeType.ASPECT_CHANGE;
    }

    /**
     * Return the required state of this change step.
     * @return the aspect state
     */
    public AspectState getAspectState() {
        return state;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AspectChange other = (AspectChange) obj;
        return sameAs(other);
    }

    /**
     * Determines whether this change is equivalent to another step
     * by comparing the base item and the commanded state.
     *
     * @param other the step to compare with
     * @return {@code true} when both steps represent the same command
     */
    public boolean sameAs(AspectChange other) {
        return sameAs((BaseItem) other) && state.sameAs(other.state);
    }

    /**
     * Returns a copy of this change with a different priority,
     * or this instance when the priority is unchanged.
     *
     * @param priority the new priority
     * @return the (possibly new) aspect change
     */
    public AspectChange withPriority(int priority) {
        // Returns this when unchanged, so identity checks can detect a no-op priority change.
        return getPriority() == priority ? this : new AspectChange((Aspected)getItem(), state, priority);
    }

    @Override
    public ApplyResult apply(Session session) {
        Aspected aspected = (Aspected) getItem();
        if (aspected == null) {
            return ApplyResult.FAILED;
        }
        Aspect current = aspected.getPrimaryAspect();
        // Unknown or special aspects cannot be converted to a numeric target, so the change fails
        // without setting anything.
        if (current.isKnown() && !current.isSpecial()) {
            int value = current.getValue();
            int target = state.resolve(value);
            // A target equal to the current value succeeds without sending a new state.
            if (target == value) {
                return ApplyResult.SUCCEEDED;
            }
            StateMapping mapping = aspected.getStateMapping();
            // clamp the target to the range 0..255
            Aspect wanted;
            // Example: target -3 becomes aspect 0 and 300 becomes aspect 255.
            if (target < 0) {
                wanted = Aspect.of(0);
            } else if (target > 255) {
                wanted = Aspect.of(255);
            } else {
                wanted = Aspect.of(target);
            }
            // use the nearest enabled state at or below the wanted aspect
            State selected = Aspect.NONE;
            // If the wanted aspect is not in the mapping, indexOf returns -1, the loop does not
            // run and nothing is set, yet the result is still SUCCEEDED.
            for (int index = mapping.indexOf(wanted); index >= 0; index--) {
                AccessoryConfig config = mapping.getState(index);
                if (config.isEnabled()) {
                    selected = config.getAccessory();
                    break;
                }
            }
            // No enabled state at or below the target leaves the state unchanged.
            if (selected.isKnown()) {
                aspected.setState(selected);
            }
            return ApplyResult.SUCCEEDED;
        }
        return ApplyResult.FAILED;
    }

    @Override
    public ChangeStep withRank(int priority) {
        return withPriority(priority);
    }

    @Override
    public Outcome getOutcome() {
        return getAspectState();
    }
}
