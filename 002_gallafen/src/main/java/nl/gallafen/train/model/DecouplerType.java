/*
 * Decoupler modes, each holding a label, its ordered outputs and a forward state mapping built
 * from those outputs; no mode has a backward mapping.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

public enum DecouplerType implements RouteCategory {
    NONE(Messages.get("accessory.state.none"), DecouplerOutput.NONE),
    ON_OFF(Messages.get("decoupler.type.onoff"), DecouplerOutput.INACTIVE, DecouplerOutput.ACTIVE),
    PULSE(Messages.get("decoupler.type.pulse"), DecouplerOutput.ACTIVE, DecouplerOutput.INACTIVE),;

    /**
     * Every mode except NONE counts as active.
     */
    public boolean isActive() {
        return this != NONE;
    }

    public boolean isPulse() {
        return this == PULSE;
    }

    /**
     * Gives the same answer as isPulse.
     */
    public boolean isPulseMode() {
        return isPulse();
    }

    private final String label;
    private final ImmutableList outputs;
    private final StateMapping descriptor;

    /**
     * Builds one PortEntry per output, using the output's position as its index; PULSE gives
     * ACTIVE at 0 and INACTIVE at 1, ON_OFF the reverse order, and NONE a single entry.
     */
    DecouplerType(String label, DecouplerOutput... values) {
        this.label = label;
        this.outputs = ImmutableList.copyOf(values);
        this.descriptor = StateMapping.create(ElementType.DECOUPLER,
                ImmutableList.generate(values.length, (int index) -> new PortEntry(values[index], true, index)));
    }

    public String getLabel() {
        return this.label;
    }

    @Override
    public ElementType getElementType() {
        return ElementType.DECOUPLER;
    }

    @Override
    public Class getValueClass() {
        return DecouplerOutput.class;
    }

    @Override
    public ImmutableList getStates() {
        return this.outputs;
    }

    @Override
    public StateMapping getForward() {
        return this.descriptor;
    }

    @Override
    public StateMapping getBackward() {
        return null;
    }

    @Override
    public String toString() {
        return this.label;
    }
}
