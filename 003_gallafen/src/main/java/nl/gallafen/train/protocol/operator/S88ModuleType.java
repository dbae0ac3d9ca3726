package nl.gallafen.train.protocol.operator;

import nl.gallafen.util.Messages;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * S88 module type.
 */
public enum S88ModuleType implements Ordinal {

    /** unknown or not available */
    DEFAULT             (0x00,  Messages.getMessage("unknown")     , 16),
    /**
     * The last argument is the maximum current per channel; types without it report NaN and have
     * no current channels.
     */
    GBM8                (0x31,   "LoDi-8-GBM", 8, 3f),
    RM16                (0x32,   "LoDi-RM-16+", 16),
    GBM8P               (0x34,   "LoDi-8-GBM-P", 8, 10f);


    private static final OrdinalMap lookup = OrdinalMap.of(S88ModuleType.values());

    /**
     * Gets the module type associated with {@code ordinal} or {@link #DEFAULT}
     * if there is none.
     *
     * @param ordinal the ordinal of the module type
     * @return the found module type or {@link #DEFAULT}
     * if there is none
     */
    public static S88ModuleType fromCode(int ordinal) {
        // Unknown codes map to DEFAULT, which has 16 channels and no current measurement.
        return (S88ModuleType) lookup.getOrDefault(ordinal, DEFAULT);
    }

    private final int code;
    private final String label;
    private final int channels;
    private final float maxCurrent;

    S88ModuleType(int code, String label, int channels) {
        this(code, label, channels, Float.NaN);
    }

    S88ModuleType(int code, String label, int channels, float maxCurrent) {
        this.code = code;
        this.label = label;
        this.channels = channels;
        this.maxCurrent = maxCurrent;
    }

    @Override
    public int getOrdinal() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    /** 8 or 16 */
    public int getChannels() {
        return channels;
    }

    public boolean isEightChannel() {
        return (channels == 8);
    }

    public boolean hasCurrent() {
        return !Float.isNaN(maxCurrent);
    }

    /**
     * Gets the max current for each S88 current module channel,
     * or {@code NaN} when the module does not measure current.
     */
    public float getMaxCurrent() {
        return maxCurrent;
    }

    @Override
    public String toString() {
        return label;
    }

    public S88ModuleType resolveOrSelf(int ordinal) {
        // Unknown codes keep this type instead of falling back to DEFAULT.
        return (S88ModuleType) lookup.getOrDefault(ordinal, this);
    }

    @Override
    public Ordinal withOrdinal(int ordinal) {
        return resolveOrSelf(ordinal);
    }
}
