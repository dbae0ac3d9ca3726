package nl.gallafen.train.model.decoder;

/**
 * How a decoder takes the direction of travel: it is told the direction, or each change command
 * toggles it, so that the direction the program holds may differ from the vehicle's.
 */
public enum DirectionMode {
    DIRECTIONAL,
    TOGGLE;

    /**
     * @return true if the decoder is told the direction, so the direction held for it is the
     *         vehicle's own
     */
    public boolean isDirectional() {
        return this == DIRECTIONAL;
    }
}
