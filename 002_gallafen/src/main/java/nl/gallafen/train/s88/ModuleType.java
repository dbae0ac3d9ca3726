package nl.gallafen.train.s88;

import nl.gallafen.util.Messages;

/**
 * Type of a module on the S88 bus of the device.
 */
public enum ModuleType {
    /** unknown or not reported */
    DEFAULT(0x00, Messages.get("unknown"), 16, false),
    /**
     * The last argument is the maximum current per channel in ampere; types without it have no
     * current channels.
     */
    GBM8(0x31, "LoDi-8-GBM", 8, true, 3f),
    RM16(0x32, "LoDi-RM-16+", 16, false),
    GBM8P(0x34, "LoDi-8-GBM-P", 8, true, 10f);

    /**
     * Unknown codes give DEFAULT, with 16 channels and no current measurement.
     */
    public static ModuleType of(int code) {
        for (ModuleType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return DEFAULT;
    }

    private final int code;
    private final String label;
    private final int channelCount;
    private final boolean feedback;
    private final float maxCurrent;

    private ModuleType(int code, String label, int channelCount, boolean feedback) {
        this(code, label, channelCount, feedback, Float.NaN);
    }

    private ModuleType(int code, String label, int channelCount, boolean feedback, float maxCurrent) {
        this.code = code;
        this.label = label;
        this.channelCount = channelCount;
        this.feedback = feedback;
        this.maxCurrent = maxCurrent;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public int getChannelCount() {
        return channelCount;
    }

    /**
     * True for occupancy detectors, which report per channel whether the track is occupied.
     */
    public boolean hasFeedback() {
        return feedback;
    }

    public boolean hasCurrents() {
        return !Float.isNaN(maxCurrent);
    }

    /**
     * The maximum current of each channel in ampere, or NaN when the module does not measure
     * current.
     */
    public float getMaxCurrent() {
        return maxCurrent;
    }

    @Override
    public String toString() {
        return label;
    }
}
