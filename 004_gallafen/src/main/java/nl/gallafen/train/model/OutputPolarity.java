package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * Output polarity with a localized label read once at class load.
 */
public enum OutputPolarity {
    NORMAL(Messages.get("polarity.normal")), INVERTED(Messages.get("polarity.inverted"));
    final String label;

    OutputPolarity(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isNormal() {
        return this == NORMAL;
    }

    public boolean isInverted() {
        return this == INVERTED;
    }

    /**
     * NORMAL and INVERTED swap, so calling it twice returns the starting value.
     */
    public OutputPolarity inverse() {
        return (this == NORMAL) ? INVERTED : NORMAL;
    }

    @Override
    public String toString() {
        return label;
    }
}
