package nl.gallafen.train.model;

/**
 * Whether a single extra lamp of a signal, such as the lamp of a number box, is lit.
 */
public enum LampState {

    OFF,
    ON;

    public boolean isOn() {
        return this == ON;
    }
}
