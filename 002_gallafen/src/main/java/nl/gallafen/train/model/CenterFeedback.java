/*
 * Describes a center-feedback measurement setup: a center feedback, one feedback on each side, and
 * a float offset for each side. The rail items are stored as resource locations from getLocationOf
 * and resolved again on each getter call; the measurement type is CENTER.
 * CenterFeedbackMeasurement reads these getters and offsets to set up its measurement.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceSet;

public final class CenterFeedback extends Measurement {

    private final ResourceSet leftFeedback;
    private final ResourceSet centerFeedback;
    private final ResourceSet rightFeedback;
    private final float leftOffset;
    private final float rightOffset;

    public static CenterFeedback of(
            RailItem leftFeedback,
            RailItem centerFeedback,
            RailItem rightFeedback,
            float leftOffset,
            float rightOffset) {

        return new CenterFeedback(
                getLocationOf(leftFeedback),
                getLocationOf(centerFeedback),
                getLocationOf(rightFeedback),
                leftOffset, rightOffset
        );
    }

    private CenterFeedback(
            ResourceSet leftFeedback,
            ResourceSet centerFeedback,
            ResourceSet rightFeedback,
            float leftOffset,
            float rightOffset) {

        this.leftFeedback = leftFeedback;
        this.centerFeedback = centerFeedback;
        this.rightFeedback = rightFeedback;
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
    }

    @Override
    public MeasurementType getMeasurementType() {
        return MeasurementType.CENTER;
    }

    public RailItem getLeft() {
        return (RailItem) leftFeedback.get();
    }

    /**
     * Returns the feedback passed to of as centerFeedback.
     */
    public RailItem getChecks() {
        return (RailItem) centerFeedback.get();
    }

    public RailItem getRight() {
        return (RailItem) rightFeedback.get();
    }

    public float getLeftOffset() {
        return leftOffset;
    }

    public float getRightOffset() {
        return rightOffset;
    }

    @Override
    public int hashCode() {

        // Only the offsets are hashed; the feedbacks take part in equals alone, so equal objects,
        // which share their offsets, still get equal hashes.
        int result = 1;
        result = 31 * result + Float.floatToIntBits(leftOffset);
        result = 31 * result + Float.floatToIntBits(rightOffset);
        return result;
    }

    @Override
    public boolean equals(Object o) {

        boolean equals;

        if (this == o) {
            equals = true;

        } else if (o == null || getClass() != o.getClass()) {
            equals = false;

        } else {
            final CenterFeedback other = (CenterFeedback) o;
            // Feedbacks are compared by identity after resolving their locations, and offsets with
            // float ==.
            equals = (getLeft() == other.getLeft())
                    && getChecks() == other.getChecks() && (getRight() == other.getRight())
                    && leftOffset == other.leftOffset && rightOffset == other.rightOffset;
        }

        return equals;
    }

    @Override
    public String toString() {
        return "Center feedback";
    }
}
