/*
 * Five speed limits of a block held as fixed floats. NONE, with all zeros, marks unset limits, and
 * DEFAULT holds one preset set of values. The constructor is private, so of is the only way in,
 * and it hands back the shared NONE for all-zero input; isSet compares against NONE with equals,
 * so the answer does not depend on object identity.
 */
package nl.gallafen.train.model;

/**
 * The speeds limits of a block.
 *
 */
public final class Speeds {

    public static final Speeds NONE =
        new Speeds(0.0f, 0.0f, 0.0f, 0.0f, 0.0f);

    /**
     * In constructor order: maximum 100, expectedStop 70, restricted 50, brake 30 and shunt 40.
     */
    public static final Speeds DEFAULT =
        new Speeds(100.0f, 70.0f, 50.0f, 30.0f, 40.0f);

    public static final Speeds of(float maximum, float expectedStop, float restricted, float brake, float shunt) {
        // Five zeros give back the shared NONE. Negative zero also passes the == 0.0f test, so
        // NONE also stands for negative zeros, which equals and hashCode treat as zero.
        if ((maximum == 0.0f) && (expectedStop == 0.0f) && (restricted == 0.0f) && (brake == 0.0f) && (shunt == 0.0f)) { return NONE; }
        // Any other input gives a new object, even when the values match DEFAULT, so callers must
        // compare with equals and not with ==.
        return new Speeds(maximum, expectedStop, restricted, brake, shunt);
    }

    private final float maximum;
    private final float expectedStop;
    private final float restricted;
    private final float brake;
    private final float shunt;

    private Speeds(float maximum, float expectedStop, float restricted, float brake, float shunt) {
        this.maximum = maximum;
        this.expectedStop = expectedStop;
        this.restricted = restricted;
        this.brake = brake;
        this.shunt = shunt;
    }

    public boolean isSet() {
        // For example, of(0, 0, 0, 0, 0) returns NONE and gives false, while of(0, 0, 0, 0, 5)
        // gives true.
        return !NONE.equals(this);
    }

    public float getMaximum() {
        return maximum;
    }

    public float getExpectedStop() {
        return expectedStop;
    }

    public float getRestricted() {
        return restricted;
    }

    public float getBrake() {
        return brake;
    }

    public float getShunt() {
        return shunt;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A zero field adds nothing, so NONE hashes to 31 to the fifth power, 28629151; any other
        // value adds its bit pattern.
        result = prime * result + (maximum == 0.0f ? 0 : Float.floatToIntBits(maximum));
        result = prime * result + (expectedStop == 0.0f ? 0 : Float.floatToIntBits(expectedStop));
        result = prime * result + (restricted == 0.0f ? 0 : Float.floatToIntBits(restricted));
        result = prime * result + (brake == 0.0f ? 0 : Float.floatToIntBits(brake));
        result = prime * result + (shunt == 0.0f ? 0 : Float.floatToIntBits(shunt));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final Speeds other = (Speeds) obj;
        // Uses float ==, so 0.0 equals -0.0 here; hashCode gives both zeros the same value.
        return (this.maximum == other.maximum) && (this.expectedStop == other.expectedStop) &&
            (this.restricted == other.restricted) && (this.brake == other.brake) && (this.shunt == other.shunt);
    }

    @Override
    public String toString() {
        return "block speeds: " + "maximum=" + maximum + ", expectedStop=" + expectedStop +
            ", restricted=" + restricted + ", brake=" + brake + ", shunt=" + shunt;
    }

}
