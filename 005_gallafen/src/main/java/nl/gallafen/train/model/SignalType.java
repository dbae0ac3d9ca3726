package nl.gallafen.train.model;

/**
 * Aspects of a light signal with three stacked lamps (green, yellow, red from bottom to top) and
 * a white lamp below them; each constant is named after the aspect it shows. ALL lights every
 * lamp.
 */
public enum SignalType implements Aspect2 {

    /**
     * No aspect set.
     */
    NONE,
    S201,
    S202,
    S202C,
    S206,
    S209,
    S210,
    S212,
    S214,
    S215,
    S725B,
    S216,
    ALL;

    @Override
    public boolean isDefined() {
        return this != NONE;
    }

    /**
     * @return the text shown for the type: the name of its aspect, empty for NONE
     */
    public String getDescription() {
        return isDefined() ? name() : "";
    }
}
