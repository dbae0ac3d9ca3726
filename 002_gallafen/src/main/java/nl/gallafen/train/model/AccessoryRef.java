/*
 * Points at one function slot of a Locomotive by index and reads or changes that slot through the
 * locomotive's sound group and function group. The read methods look up the sound Channel at the
 * same index, while the write methods pass a new state to setFunction. apply picks one of the
 * three writers from a Kind.
 */
package nl.gallafen.train.model;

public final class AccessoryRef {

    private final Locomotive layout;
    private final int index;

    public AccessoryRef(Locomotive layout, int funcIndex) {
        this.layout = layout;
        this.index = funcIndex;
    }

    public Locomotive getLayout() {
        return layout;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Reads the channel at the sound group's soundOffIndex, not at this reference's index. A
     * negative offset index means there is no such channel and gives false. Example: function
     * state true and channel timed gives false.
     */
    public boolean isEnabled() {
        final SparseTable channels = layout.getSoundGroup();
        int idx = channels.soundOffIndex();
        if (idx < 0) {
            return false;
        }
        final boolean sound = channels.get(idx).isTimed();
        // the channel's on-flag inverts the function state
        return (layout.getFunctionGroup().get(idx) ^ sound);
    }

    /**
     * Writes the opposite of isSet(), so the result depends on the channel's timed flag rather
     * than on the current function state.
     */
    public void invert() {
        final boolean state = isSet();
        layout.setFunction(index, !state);
    }

    /**
     * Writes the value of isSet() itself to the function.
     */
    public void reset() {
        final boolean state = isSet();
        layout.setFunction(index, state);
    }

    /**
     * Toggles the function's own current state, unlike invert, which goes by the channel.
     */
    public void flip() {
        final boolean state = layout.getFunctionGroup().get(index);
        layout.setFunction(index, !state);
    }

    /**
     * newState must not be null, since switching on a null enum throws NullPointerException.
     */
    public void apply(Kind newState) {
        switch (newState) {
            case ON:
                invert();
                break;
            case OFF:
                reset();
                break;
            case TOGGLE:
                flip();
                break;
        }
    }

    /**
     * Gives the delay ticks of the channel at this index, or 0 when the sound group has no channel
     * there.
     */
    public int getPosition() {
        final Channel channel = layout.getSoundGroup().get(index);
        return (channel != null) ? channel.getDelayTicks() : 0;
    }

    public boolean isSet() {
        final Channel channel = layout.getSoundGroup().get(index);
        return (channel != null) && channel.isTimed();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + layout.hashCode();
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean rc;
        if (this == obj) {
            rc = true;
        } else if ((obj != null) && (getClass() == obj.getClass())) {
            AccessoryRef other = (AccessoryRef) obj;
            // Locomotives are compared by identity, not by equals, so two references are equal
            // only for the same Locomotive object and index.
            rc = ((layout == other.layout) && (index == other.index));
        } else {
            rc = false;
        }
        return rc;
    }

    @Override
    public String toString() {
        return layout.getName() + " index=" + index;
    }

}
