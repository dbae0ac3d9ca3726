package nl.gallafen.train.measure;

import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Speeds;

/**
 * Speed control settings with limits applied per block type.
 */
public final class SpeedControl {

    /**
     * Default speed limit entry.
     */
    public static final SpeedControl DEFAULT = new SpeedControl(140, 90, 70, 30, 90, 40);

    /**
     * Method to create a speed control entry.
     * @param maximum The maximum speed.
     * @param expectedStop The expected stop speed.
     * @param restricted The restricted speed.
     * @param brake The speed limit to use for breaking.
     * @param station The speed limit for a station stop.
     * @param shunt The speed limit for shunting.
     * @return The created entry.
     */
    public static SpeedControl of(float maximum, float expectedStop, float restricted, float brake, float station, float shunt) {
        // Every secondary limit is capped at the maximum; of(50, 90, ...) stores 50 as
        // expectedStop.
        return new SpeedControl(maximum,
                Math.min(maximum, expectedStop),
                Math.min(maximum, restricted),
                Math.min(maximum, brake),
                Math.min(maximum, station),
                Math.min(maximum, shunt));
    }

    private final float maximum;
    private final float expectedStop;
    private final float restricted;
    private final float brake;
    private final float station;
    private final float shunt;

    /**
     * The private constructor does not cap values; DEFAULT relies on its arguments already being
     * at or below 140.
     */
    private SpeedControl(float maximum, float expectedStop, float restricted, float brake, float station, float shunt) {
        this.maximum = maximum;
        this.expectedStop = expectedStop;
        this.restricted = restricted;
        this.brake = brake;
        this.station = station;
        this.shunt = shunt;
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

    public float getStation() {
        return station;
    }

    public float getShunt() {
        return shunt;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Float.floatToIntBits(this.maximum);
        result = prime * result + Float.floatToIntBits(this.expectedStop);
        result = prime * result + Float.floatToIntBits(this.restricted);
        result = prime * result + Float.floatToIntBits(this.brake);
        result = prime * result + Float.floatToIntBits(this.station);
        result = prime * result + Float.floatToIntBits(this.shunt);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }
        SpeedControl other = (SpeedControl) obj;
        return this.maximum == other.maximum && this.expectedStop == other.expectedStop
                && this.restricted == other.restricted && this.brake == other.brake
                && this.station == other.station && this.shunt == other.shunt;
    }

    @Override
    public String toString() {
        return "Speed control: maximum=" + this.maximum + ", expectedStop=" + this.expectedStop + ", restricted=" + this.restricted + ", brake=" + this.brake + ", station=" + this.station + ", shunt=" + this.shunt;
    }

    private float applyLimit(BlockType t, Speeds s, float v) {
        return this.clampTo(this.getLimit(t, s), v);
    }

    private float clampTo(float limit, float v) {
        // A limit of zero or less means no limit, and v passes through unchanged.
        return limit > 0 && v > limit ? limit : v;
    }

    /**
     * Method to get the maximum limit to apply for a specific block type
     * @param type The type of block.
     * @param s The speed entry.
     * @return The allowed maximum speed limit for the block.
     */
    public float getLimit(BlockType type, Speeds s) {
        // A maximum of exactly 0 in the entry means unset and falls back to the block type
        // default.
        float maximum = s.getMaximum();
        if (maximum == 0.0f) {
            maximum = this.getDefaultLimit(type);
        }
        return maximum;
    }

    /**
     * Method to get the default (maximum) limit to apply for a specific block type.
     * @param type The block type.
     * @return The maximum speed limit.
     */
    public float getDefaultLimit(BlockType type) {
        float maximum;
        // Station and shunt blocks use the station limit; sidings and tables use the shunt limit.
        // A null type throws NullPointerException.
        switch (type) {
            case STATION:
            case SHUNT:
                maximum = this.station;
                break;
            case SIDING:
            case TURNTABLE:
            case TRANSFER_TABLE:
                maximum = this.shunt;
                break;
            default:
                maximum = this.maximum;
                break;
        }
        return maximum;
    }

    /**
     * Method to get the expected stop limit to apply for a specific block type.
     * @param type The type of block.
     * @param s The speed entry.
     * @return The allowed expected stop limit for the block.
     */
    public float getExpectedStopLimit(BlockType type, Speeds s) {
        // A zero entry value takes the configured default, which is then capped by the block
        // limit; with DEFAULT in a siding, expectedStop 70 is capped at 40.
        float stop = s.getExpectedStop();
        if (stop == 0.0f) {
            stop = this.expectedStop;
        }
        return this.applyLimit(type, s, stop);
    }

    /**
     * Method to get the restricted limit to apply for a specific block type.
     *
     * @param t The type of block.
     * @param s The speed entry.
     * @return The allowed restricted limit for the block.
     */
    public float getRestrictedLimit(BlockType t, Speeds s) {
        float restricted = s.getRestricted();
        if (restricted == 0.0f) {
            restricted = this.restricted;
        }
        return this.applyLimit(t, s, restricted);
    }

    /**
     * Method to get the brake limit to apply for a specific block type.
     *
     * @param t The type of block.
     * @param s The speed entry.
     * @return The allowed brake limit for the block.
     */
    public float getBrakeLimit(BlockType t, Speeds s) {
        float brake = s.getBrake();
        if (brake == 0.0f) {
            brake = this.brake;
        }
        return this.applyLimit(t, s, brake);
    }

    /**
     * Method to get the shunt limit to apply for a specific block type.
     *
     * @param t The type of block.
     * @param s The speed entry.
     * @return The allowed shunt limit for the block.
     */
    public float getShuntLimit(BlockType t, Speeds s) {
        float shunt = s.getShunt();
        if (shunt == 0.0f) {
            shunt = this.shunt;
        }
        return this.applyLimit(t, s, shunt);
    }

    /**
     * Method to create an entry to use for a specific block type.
     * @param type The type of block to apply the limit for.
     * @return The created speed entry.
     */
    public Speeds createEntryFor(BlockType type) {
        // With DEFAULT, a station block gets maximum 90 and brake 30, since only values above 90
        // are capped.
        return this.createEntry(this.getDefaultLimit(type));
    }

    /**
     * Method to create an entry to use for a specific limit.
     * @param maximum The maximum limit.
     * @return The created speed entry.
     */
    public Speeds createEntry(float maximum) {
        // Values are capped at the given maximum unless the maximum is zero or less; the station
        // limit is not passed to the entry.
        return Speeds.of(maximum,
                this.clampTo(maximum, this.expectedStop),
                this.clampTo(maximum, this.restricted),
                this.clampTo(maximum, this.brake),
                this.clampTo(maximum, this.shunt));
    }
}
