/*
 * Holds, for one feedback type, how far a detection point is shifted at a train's front and at its
 * rear, and picks one of the two by travel direction. Instances are immutable. Zero offsets for
 * the four listed types reuse shared constants, and reversed swaps the two ends for a train that
 * has turned around.
 */
package nl.gallafen.train.model;

public final class FeedbackOffset {

    public static final FeedbackOffset OTHER = new FeedbackOffset(FeedbackType.OTHER, 0f, 0f);
    public static final FeedbackOffset OCCUPANCY = new FeedbackOffset(FeedbackType.OCCUPANCY, 0f, 0f);
    public static final FeedbackOffset REED = new FeedbackOffset(FeedbackType.REED, 0f, 0f);
    public static final FeedbackOffset LIGHT_BARRIER = new FeedbackOffset(FeedbackType.LIGHT_BARRIER, 0f, 0f);

    public static final FeedbackOffset forType(FeedbackType type) {
        switch (type) {
            case OCCUPANCY:
                return OCCUPANCY;
            case REED:
                return REED;
            case LIGHT_BARRIER:
                return LIGHT_BARRIER;
            case OTHER:
                return OTHER;
            default:
                // Other types with zero offsets get a fresh instance on each call.
                return new FeedbackOffset(type, 0f, 0f);
        }
    }

    public static final FeedbackOffset of(FeedbackType type, float front, float rear) {
        // With both ends zero the call goes through forType to reuse a constant; any nonzero end
        // makes a new object.
        return (front == 0f && rear == 0f) ? forType(type) : new FeedbackOffset(type, front, rear);
    }

    private final FeedbackType type;
    private final float front, rear;

    private FeedbackOffset(FeedbackType type, float front, float rear) {
        this.type = type;
        this.front = front;
        this.rear = rear;
    }

    public FeedbackType getType() {
        return type;
    }

    public float getFront() {
        return front;
    }

    public float getRear() {
        return rear;
    }

    public float offsetFor(Direction2 direction) {
        // Backward travel uses the rear value, and any other direction uses the front.
        return direction.isBackward() ? rear : front;
    }

    public FeedbackOffset reversed() {
        // Front 0.2 and rear 0.5 become front 0.5 and rear 0.2; equal ends return this.
        return (front == rear) ? this : new FeedbackOffset(type, rear, front);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the type's code and the float bit patterns, covering the same fields equals
        // compares.
        result = prime * result + type.getCode();
        result = prime * result + Float.floatToIntBits(front);
        result = prime * result + Float.floatToIntBits(rear);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FeedbackOffset other = (FeedbackOffset) obj;
        return type == other.type && front == other.front && rear == other.rear;
    }

    @Override
    public String toString() {
        return "Offset type= " + type + ", front=" + front + ", rear=" + rear;
    }

}
