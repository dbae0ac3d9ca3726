package nl.gallafen.train.model;

/**
 * Where the platform of a block lies: its start and length, its center, and the side of the
 * vehicle it is on. A center that is not a number is placed automatically.
 */
public final class PlatformSettings {

    private final float start;
    private final float length;
    private final float center;
    private final PlatformSide side;

    /**
     * A null side is taken as {@link PlatformSide#BOTH}.
     */
    public static PlatformSettings create(float start, float length, float center, PlatformSide side) {
        return new PlatformSettings(start, length, center, side);
    }

    private PlatformSettings(float start, float length, float center, PlatformSide side) {
        this.start = start;
        this.length = length;
        this.center = center;
        this.side = side == null ? PlatformSide.BOTH : side;
    }

    public float getStart() {
        return start;
    }

    public float getLength() {
        return length;
    }

    public float getCenter() {
        return center;
    }

    public PlatformSide getSide() {
        return side;
    }

    @Override
    public int hashCode() {
        return ((Float.floatToIntBits(start) * 31 + Float.floatToIntBits(length)) * 31
                + Float.floatToIntBits(center)) * 31 + side.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlatformSettings)) {
            return false;
        }
        final PlatformSettings other = (PlatformSettings) obj;
        return Float.compare(start, other.start) == 0 && Float.compare(length, other.length) == 0
                && Float.compare(center, other.center) == 0 && side == other.side;
    }
}
