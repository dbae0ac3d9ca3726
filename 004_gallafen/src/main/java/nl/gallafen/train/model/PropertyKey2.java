package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge2;

/**
 * The properties of a block.
 */
public enum PropertyKey2 implements Property, TypedEnum {
    NAME(String.class),
    DESCRIPTION(String.class),
    COMMENT(String.class),
    ACTIVE(Boolean.class),
    TYPE(BlockType.class),
    DIRECTION(BlockDirection.class),
    ELECTRIFIED(Boolean.class),
    RACK(Boolean.class),
    GAUGE(Gauge2.class),
    /**
     * LENGTH, MARGIN and SLOPE hold Float values; MARGIN is NaN until it is set.
     */
    LENGTH(Float.class),
    MARGIN(Float.class),
    SLOPE(Float.class),
    AUTO_SIGNALS(Boolean.class),
    FEEDBACKS(Feedbacks.class),
    PREV_SIDE_INFO(BlockInfo.class),
    NEXT_SIDE_INFO(BlockInfo.class),
    ADDRESS(Integer.class),
    POLARITY(OutputPolarity.class),
    RELAY(TrackSection.class),
    ALARM(Boolean.class);

    private final Class type;

    /**
     * Constructor.
     */
    PropertyKey2(Class type) {
        this.type = type;
    }

    public Class getType() {
        return type;
    }

    public Class getValueType() {
        return type;
    }

    public boolean isReadOnly() {
        return this == NAME;
    }

    public boolean isVisible() {
        return this == ACTIVE;
    }

    /**
     * Whether the property is the information of one of the block's sides.
     */
    public boolean isSideInfo() {
        return this == PREV_SIDE_INFO || this == NEXT_SIDE_INFO;
    }

    /**
     * The value classes are already the boxed ones.
     */
    public Class getBoxedType() {
        return getType();
    }
}
