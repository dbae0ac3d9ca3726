/*
 * Immutable setup for a speed measurement between two feedbacks, holding each feedback's location
 * and the two distances used by the measuring code.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ResourceSet;

// Measurement between two feedbacks.
public final class FeedbackDuo extends Measurement {
    /**
     * Default setup with no feedbacks and both distances set to 100.
     */
    public static FeedbackDuo DEFAULT = create(null, null, 100, 100);

    public static FeedbackDuo create(RailItem feedback1, RailItem feedback2, float distance1,
                                     float distance2) {
        // Each feedback is stored as the ResourceSet returned by getLocationOf, and the getters
        // read the item back through get.
        return new FeedbackDuo(getLocationOf(feedback1), getLocationOf(feedback2),
                distance1, distance2);
    }

    private final ResourceSet first;
    private final ResourceSet second;
    private final float distanceA;
    private final float distanceB;

    private FeedbackDuo(ResourceSet first, ResourceSet second,
                        float distanceA, float distanceB) {
        this.first = first;
        this.second = second;
        this.distanceA = distanceA;
        this.distanceB = distanceB;
    }

    @Override
    public MeasurementType getMeasurementType() {
        return MeasurementType.DUO;
    }

    public RailItem getFirst() {
        return (RailItem) this.first.get();
    }

    public RailItem getSecond() {
        return (RailItem) this.second.get();
    }

    public float getDistanceA() {
        return this.distanceA;
    }

    public float getDistanceB() {
        return this.distanceB;
    }

    @Override
    public int hashCode() {
        // Uses only the distances, while equals also compares the feedbacks, so equal objects
        // still hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(this.distanceA);
        result = prime * result + Float.floatToIntBits(this.distanceB);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        }
        else if (obj == null || getClass() != obj.getClass()) {
            result = false;
        }
        else {
            FeedbackDuo x = (FeedbackDuo) obj;
            // Feedbacks are compared by identity and distances by ==, so two setups match only
            // when they resolve to the same item objects.
            result = getFirst() == x.getFirst()
                    && getSecond() == x.getSecond()
                    && this.distanceA == x.distanceA
                    && this.distanceB == x.distanceB;
        }
        return result;
    }

    @Override
    public String toString() {
        return "Feedback duo";
    }
}
