/*
 * The four things a function event can do to an output, each with a localized label that toString
 * returns, so lists show the label and not the constant name.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

public enum FunctionAction {
    /**
     * PULSE is not applied directly to an output; it is split into ON followed by a scheduled OFF.
     */
    ON(Messages.get("route.block.function.state.on")), OFF(Messages.get("route.block.function.state.off")), TOGGLE(Messages.get("route.block.function.state.toggle")), PULSE(Messages.get("route.block.function.state.pulse"));

    private final String label;

    FunctionAction(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isPulse() {
        return this == PULSE;
    }
}
