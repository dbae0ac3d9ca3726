/*
 * The fixed placement of a platform: a start and a length along a block side, and an optional
 * center where NaN means the midpoint. getEnd is start plus length, and getMiddle resolves the
 * center to an offset within the platform.
 */
package nl.gallafen.train.model;

/**
 * The position of a platform on a side of a block.
 *
 */
public final class Platform {

    /**
     * Leaves the center as NaN, so getMiddle gives half the length.
     */
    public static Platform of(float start, float length) {
        return create(start, length, Float.NaN);
    }

    public static Platform create(float start, float length, float center) {
        return new Platform(start, length, center);
    }

    private final float start;
    private final float length;
    private final float center;

    private Platform(float start, float length, float center) {
        this.start = start;
        this.length = length;
        this.center = center;
    }

    public boolean hasLength() {
        // A zero or negative length counts as having no length.
        return length > 0.0f;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return start + length;
    }

    public float getLength() {
        return length;
    }

    public float getCenter() {
        return center;
    }

    public float getMiddle() {
        // NaN gives half the length, for example 40 for length 80; a negative center counts back
        // from the end, so length 80 with center -10 gives 70; any other center is returned as
        // given.
        if (Float.isNaN(center)) {
            return length / 2.0f;
        } else if (center < 0) {
            return length + center;
        } else {
            return center;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(start);
        result = prime * result + Float.floatToIntBits(length);
        result = prime * result + Float.floatToIntBits(center);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final Platform other = (Platform)obj;
        // Two NaN centers count as equal here, unlike with ==, and hashCode agrees because
        // floatToIntBits maps NaN to a single pattern.
        return
            (start == other.start) && (length == other.length) &&
            (Float.isNaN(center) ?
                Float.isNaN(other.center) : (center == other.center));
    }

    @Override
    public String toString() {
        return "Platform start=" + start + ", length=" + length +
            (Float.isNaN(center) ? ", center middle" : ", center=" + center);
    }

}
