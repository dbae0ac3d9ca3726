package nl.gallafen.train.model;

/**
 * How a decoupler drives its outputs: by the output rules of its states, or by passing its
 * state straight through to its output.
 */
public enum DecouplerMode {
    DEFAULT,
    PASS_THROUGH;

    public boolean isPassThrough() {
        return this == PASS_THROUGH;
    }
}
