package nl.gallafen.train.model;

/**
 * A target part, kept for a specific type of element something can be done.
 */
public final class ElementAction extends ElementEntry {

    private final Controllable element;

    /**
     * @see ElementEntry#ElementEntry(TrackPart, Element, int)
     */
    public ElementAction(TrackPart part, Controllable element, int repeatCount) {
        // The element is dereferenced here, so a null element throws before anything is stored.
        // The kind is taken from the element at construction time.
        super(part, element.getKind(), repeatCount);
        this.element = element;
    }

    @Override
    public final ActionKind getActionKind() {
        // The action kind is derived from the stored element kind, not from the live element.
        return ActionKind.of(getElementKind());
    }
    
    /**
     * Get the device to be addressed by this action.
     * @return An object matching this part.
     */
    public final Controllable getElement() {
        return this.element;
    }
    
    /**
     * Get the target to which the action is to be applied.
     * @return The target, same as returned by {@link #getElement()}.
     */
    public final Controllable getTarget() {
        return this.element;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // The element is hashed together with the entry fields, consistent with matches, which
        // compares it with equals.
        result = prime * result + this.element.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // The getClass check makes subclass instances unequal; the class is final, so this only
        // matters for other ElementEntry types.
        return matches((ElementAction) obj);
    }

    /**
     * Check whether this object is the same as the given action in appearance and content.
     * @param a The other action to compare with.
     * @return {@code true} if that is the case.
     */
    public boolean matches(ElementAction a) {
        return matchesEntry((Entry) a)
            && this.element.equals(a.element);
    }

    /**
     * Create an element with a new repeat count value.
     * @param repeat The number of times to repeat the action of this element.
     * @return A new instance if the given value differs from the current one;
     *         the same instance is returned if the value is the same.
     */
    public ElementAction withCount(int repeat) {
        // Returning this for an unchanged count avoids allocating a copy, so callers can compare
        // identity to detect a change.
        if (getRepeatCount() == repeat) {
            return this;
        } else {
            return new ElementAction((TrackPart) getPart(), this.element, repeat);
        }
    }
    
    @Override
    public ActionResult execute(PaintContext layoutContext) {
        // The stored part is resolved against the given context, so the same action can run on
        // another layout. An unresolved part or a refused element yields FAILED without side
        // effects.
        TrackPart p = (TrackPart) layoutContext.find(getPart(), TrackPart.class);
        Controllable e = getElement();
        if (p != null && p.canApply(e)) {
            p.apply(e);
            int duration = p.getDuration();
            if (p instanceof BlockSignalRef
                    && e instanceof BlockSignalType
                    && ((BlockSignalType) e).hasDelay()) {
                // The delay is in seconds and converted to milliseconds: 1.5 becomes 1500.
                int dt = Math.round(1000 * ((BlockSignalRef) p).getDelay());
                if (dt > duration) {
                    duration = dt;
                }
                layoutContext.setDelay(duration);
            }
            // This second call runs after the delay-adjusted one, so the context ends with the
            // delay-adjusted duration.
            layoutContext.setDelay(duration);
            return ActionResult.SUCCEEDED;
        } else {
            return ActionResult.FAILED;
        }
    }

    @Override
    public ElementSubject getSubject() {
        return getElement();
    }
    
    @Override
    public TrainValue withRepeat(int count) {
        return withCount(count);
    }

}
