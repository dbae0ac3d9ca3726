package nl.gallafen.train.model;

/**
 * Where the car of a car reference came from: placed by hand, or reported by a feedback.
 */
public enum CarOrigin {
    MANUAL, FEEDBACK;

    public boolean isManual() {
        return this == CarOrigin.MANUAL;
    }
}
