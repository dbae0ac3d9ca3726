package nl.gallafen.train.model;

/**
 * Timed light state: the color a light moves to and the transition time in seconds.
 */
public final class LightIntensity {

    private final LightColor color;
    private final float seconds;

    public LightIntensity(LightColor color, float seconds) {
        this.color = color;
        this.seconds = seconds;
    }

    public LightColor getColor() {
        return color;
    }

    /**
     * The transition time in seconds.
     */
    public float getLevel() {
        return seconds;
    }

    /**
     * Same value as getLevel().
     */
    public float getSeconds() {
        return seconds;
    }

    @Override
    public int hashCode() {
        return 31 * color.hashCode() + Float.floatToIntBits(seconds);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (other == null || getClass() != other.getClass())
            return false;
        LightIntensity that = (LightIntensity) other;
        return java.util.Objects.equals(color, that.color) && Float.compare(seconds, that.seconds) == 0;
    }
}
