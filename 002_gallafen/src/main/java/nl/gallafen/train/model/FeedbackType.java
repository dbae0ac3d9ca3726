package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodedEnum;
import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.Messages;

/**
 * Feedback kinds keyed by a numeric code; unknown codes map to OTHER.
 */
public enum FeedbackType implements CodedEnum, NamedItem {

    /**
     * VALUE spans 8 bits, so its mask and maximum are both 255; the others use one bit.
     */
    OCCUPANCY(1), REED(2), LIGHT_BARRIER(3,1,"light.barrier"), BUTTON(4), VALUE(5,8,"value"), OTHER(0);

    final private static CodeLookup VALUE_LOOKUP = CodeLookup.of(FeedbackType.values());

    final public static FeedbackType fromValue(int value) { return (FeedbackType)VALUE_LOOKUP.get(value, OTHER); }

    final private int value, bitCount;

    final private String label;

    /**
     * The message key of the label, without a width suffix.
     */
    final private String labelKey;

    FeedbackType(int value) {

        this.value = value;

        this.bitCount = 1;

        this.labelKey = "feedback.type." + name().toLowerCase(Locale.ROOT);

        this.label = Messages.get("feedback.type." + name().toLowerCase(Locale.ROOT));

    }

    FeedbackType(int value, int bitCount, String labelKey) {

        this.value = value;

        this.bitCount = bitCount;

        this.labelKey = "feedback.type." + labelKey;

        String l = Messages.get("feedback.type." + labelKey);

        // Multi-bit labels get a width suffix, e.g. VALUE yields "<label> (8-bit)".
        this.label = bitCount > 1 ? l + " (" + bitCount + "-bit)" : l;

    }

    @Override public int getCode() { return value; }

    public int getBitCount() { return bitCount; }

    /**
     * Example: a bitCount of 8 gives (1 << 8) - 1 = 255.
     */
    public int getMask() { return (1 << bitCount) - 1; }

    public int getMaxValue() { return (1 << bitCount) - 1; }

    public boolean isMultiBit() { return bitCount > 1; }

    public boolean isSpecific() { return this != OTHER; }

    public String getLabel() { return label; }

    public String getLabelKey() { return labelKey; }

    @Override public String toString() { return label; }

    @Override public boolean isKnown() { return this != OTHER; }

    /**
     * Only the known feedback types can be chosen.
     */
    @Override public boolean isEnabled() { return isKnown(); }

    public boolean isOccupancy() { return this == OCCUPANCY; }

    /**
     * An occupancy feedback covers a stretch of track: a section, whose length is set by hand.
     */
    public boolean isSection() { return this == OCCUPANCY; }

    /**
     * Sections show their length; a feedback of an unknown type may cover a stretch too.
     */
    public boolean showsLength() { return isSection() || this == OTHER; }

    /** Whether an item of this type has a length: the same as {@link #showsLength()}. */
    public boolean hasLength() { return showsLength(); }

    /** Whether an item of this type is placed along a measured path by its length: a section. */
    public boolean isMeasurable() { return isSection(); }

    /** Whether the report of an item of this type can be inverted: a one-bit report can. */
    public boolean isInvertible() { return !isMultiBit(); }

    public boolean isReed() { return this == REED; }

    public boolean isLightBarrier() { return this == LIGHT_BARRIER; }

    public boolean isOccupancyFeedback() { return this == OCCUPANCY; }

    public boolean isButton() { return this == BUTTON; }

    /**
     * Returns this type when the code has no match, unlike fromValue, which falls back to OTHER.
     */
    public FeedbackType withValue(int value) { return (FeedbackType)VALUE_LOOKUP.get(value, this); }

    @Override public CodedEnum byCode(int value) { return withValue(value); }

}
