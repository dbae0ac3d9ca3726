package nl.gallafen.train.model;

/**
 * A commanded aspect change for an aspected accessory.
 * <p>When applied, the aspect state derives a target value from the current aspect and the
 * nearest enabled state at or below that target is set.</p>
 * @see Action2
 *
 */
public final class AspectChange extends TrackAccessory {

    private final ChannelAddress state;

    /**
     * Creates an {@code AspectChange} for the given aspected accessory.
     *
     * @param item the aspected accessory
     * @param state  the aspect state to command
     * @param priority the priority
     */
    public AspectChange(AspectElement item, ChannelAddress state, int priority) {
        super(item, ElementType.ASPECT, priority);
        this.state = state;
    }

    @Override
    public ActionType getEventType() {
        return ActionType.ASPECT_CHANGE;
    }

    /**
     * Return the required state of this change step.
     * @return the aspect state
     */
    public ChannelAddress getAspectState() {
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
        return sameAs((ReferencedDelay) other) && state.sameAs(other.state);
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
        return getId() == priority ? this : new AspectChange((AspectElement)getRef(), state, priority);
    }

    @Override
    public Outcome execute(Environment session) {
        AspectElement aspected = (AspectElement) getRef();
        if (aspected == null) {
            return Outcome.FAILED;
        }
        Block current = aspected.getStartAspect();
        // Unknown or special aspects cannot be converted to a numeric target, so the change fails
        // without setting anything.
        if (current.isChanged() && current.isValid()) {
            int value = current.getValue();
            int target = state.resolve(value);
            // A target equal to the current value succeeds without sending a new state.
            if (target == value) {
                return Outcome.SUCCEEDED;
            }
            StateMapping mapping = aspected.getStateMapping();
            // clamp the target to the range 0..255
            Block wanted;
            // Example: target -3 becomes aspect 0 and 300 becomes aspect 255.
            if (target < 0) {
                wanted = Block.of(0);
            } else if (target > 255) {
                wanted = Block.of(255);
            } else {
                wanted = Block.of(target);
            }
            // use the nearest enabled state at or below the wanted aspect
            State selected = Block.NONE;
            // If the wanted aspect is not in the mapping, indexOf returns -1, the loop does not
            // run and nothing is set, yet the result is still SUCCEEDED.
            for (int index = mapping.indexOf(wanted); index >= 0; index--) {
                PortEntry config = mapping.getEntry(index);
                if (config.isOutput()) {
                    selected = config.getState();
                    break;
                }
            }
            // No enabled state at or below the target leaves the state unchanged.
            if (!selected.isNone()) {
                aspected.setState(selected);
            }
            return Outcome.SUCCEEDED;
        }
        return Outcome.FAILED;
    }

    @Override
    public Action2 withId(int priority) {
        return withPriority(priority);
    }

    @Override
    public Marker getBinding() {
        return getAspectState();
    }
}
