package nl.gallafen.train.device.manager;

import nl.gallafen.train.b.manager.DecoderUtils;

/**
 * Type of a module on the bus of a LoDi-Rektor, as the low nibble of its info byte gives it.
 */
public enum ModuleType {
    /** unknown, or a code not listed here */
    UNKNOWN(0x00, "???", Float.NaN, false, false),
    /** a booster with a single output */
    LODI_POWER_BOOSTER(0x01, "LoDi-PowerBooster", 4f, true, false),
    /** a booster with the outputs A and B */
    LODI_BOOSTER(0x02, "LoDi-Booster", 3f, false, false),
    RAILSPEED(0x03, "RAILspeed", Float.NaN, false, true),
    TRAINSPEED(0x04, "LoDi-TrainSpeed", Float.NaN, false, true);

    /**
     * Unknown codes give UNKNOWN.
     */
    public static ModuleType fromCode(int code) {
        for (ModuleType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UNKNOWN;
    }

    private final int code;
    private final String label;
    private final float currentRating;
    private final boolean singleOutput;
    private final boolean speedType;

    /**
     * @param currentRating the maximum current of an output in ampere, NaN for modules without
     *            outputs
     */
    private ModuleType(int code, String label, float currentRating, boolean singleOutput, boolean speedType) {
        this.code = code;
        this.label = label;
        this.currentRating = currentRating;
        this.singleOutput = singleOutput;
        this.speedType = speedType;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * True for the modules that measure the speed of passing vehicles.
     */
    public boolean isSpeedType() {
        return speedType;
    }

    /**
     * True for the boosters, which report their voltage and currents.
     */
    public boolean hasVoltage() {
        return !Float.isNaN(currentRating);
    }

    public float getCurrentRating() {
        return currentRating;
    }

    /**
     * True for the boosters, which report their temperature with their currents.
     */
    public boolean hasTemperature() {
        return hasVoltage();
    }

    /**
     * True when the module reports three values, current, voltage and temperature, for its single
     * output; the others report a second voltage for their second output.
     */
    public boolean hasThreeValues() {
        return singleOutput;
    }

    /**
     * @return the current in ampere: the raw value is the fraction of the rating in 1/102 steps
     */
    public float decodeFirst(int raw) {
        return DecoderUtils.decodeFraction(raw) * currentRating;
    }

    /**
     * @return the voltage in volt
     */
    public float decodeSecond(int raw) {
        return DecoderUtils.decodeSpeed(raw);
    }

    /**
     * @return the temperature in degrees Celsius, which the module sends as it is
     */
    public float decodeThird(int raw) {
        return raw;
    }

    @Override
    public String toString() {
        return label;
    }
}
