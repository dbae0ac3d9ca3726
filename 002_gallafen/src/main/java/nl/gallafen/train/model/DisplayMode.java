package nl.gallafen.train.model;

/**
 * How a display shows its content: two halves, centred, or as the device itself lays it out.
 */
public enum DisplayMode {
    DUO,
    CENTER,
    DEVICE
}
