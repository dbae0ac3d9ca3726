package nl.gallafen.train.model;

/**
 * The crossing of a block: the crossing accessory and its position on the block.
 */
public final class Crossing {

    /**
     * @param element the crossing accessory
     * @param position the position of the crossing on the block; NaN when unknown
     */
    public static Crossing of(TwinSwitchable element, float position) {
        return new Crossing(element, position);
    }

    private final TwinSwitchable element;
    private final float position;

    private Crossing(TwinSwitchable element, float position) {
        this.element = element;
        this.position = position;
    }

    /**
     * @return the crossing accessory
     */
    public TwinSwitchable getElement() {
        return element;
    }

    /**
     * @return the position of the crossing on the block
     */
    public float getPosition() {
        return position;
    }

    /**
     * A crossing lets trains pass when it stands closed and is not moving: a railroad crossing
     * closed to road traffic, a bridge closed for trains. An element of no crossing type never
     * stops a train.
     *
     * @return whether a train may pass the crossing now
     */
    public boolean isClear() {
        if (!element.getCrossingType().hasCrossing()) {
            return true;
        }
        State current = element.getCurrentState();
        return current == CrossingState.CLOSED && current == element.getLastState();
    }

    /**
     * @return whether the crossing is still moving to the state it was last set to
     */
    public boolean isCaution() {
        return element.getCurrentState() != element.getLastState();
    }

    @Override
    public int hashCode() {
        return element.hashCode() * 31 + Float.floatToIntBits(position);
    }

    @Override
    public boolean equals(Object obj) {
        // Positions are compared by their bits, so two unknown (NaN) positions are equal.
        return this == obj || (obj instanceof Crossing && element == ((Crossing) obj).element
                && Float.floatToIntBits(position) == Float.floatToIntBits(((Crossing) obj).position));
    }

    @Override
    public String toString() {
        return "Crossing " + element + " at " + position;
    }
}
