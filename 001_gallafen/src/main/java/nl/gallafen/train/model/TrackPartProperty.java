package nl.gallafen.train.model;

import nl.gallafen.sound.Waveform;
import nl.gallafen.file.ResourceKey;
import nl.gallafen.train.control.TrainSystem;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.util.FlagSet;

/**
 * Keys for all kinds of object properties in the model.
 */
public enum TrackPartProperty implements PropertyDefinition, PropertyKind {

    NAME(String.class),
    DESCRIPTION(String.class),
    COMMENT(String.class),

    /**
     * OPTIONS values are FlagSet and their elements are AccessoryMode. Every other key uses one class
     * for both.
     */
    ID(DeviceAddress.class), OPTIONS(FlagSet.class, AccessoryMode.class),
    INTERFACE(TrainSystem.class), ADDRESS(BitChain.class),
    PROTOCOL(DecoderProtocol.class), OUTPUT_DEVICE(AccessoryType.class),
    SWITCH_TIME(Integer.class), STATE_DELAY(Integer.class),

    CONFIGURATION(ParameterList.class),
    TYPE(ElementType.class), LENGTHS(Lengths.class), SPEEDS(Speeds.class),

    INITIAL_STATE(StateValue.class), CONNECTED_STATE(AccessoryColor.class),
    STATE_MAPPING(Accessory.class),

    STATE_FEEDBACKS(FeedbackSlots.class),
    OCCUPANCY_FEEDBACKS(FeedbackCollection.class),
    END_STATE_FEEDBACK(Location.class),

    /**
     * Note that each class is tied to the constant as written. Some pairings differ from what the
     * key name suggests, for example STATE_MAPPING and Accessory.
     */
    TURNOUT_TYPE(TurnoutType.class), SIGNAL_TYPE(SymbolKind.class),
    RELAY_TYPE(RelayKind.class), CROSSING_TYPE(CrossingType.class),
    TURNTABLE_DECODER(TurntableDecoder.class),
    TURNTABLE_CONNECTIONS(Turntable.class),
    TRANSFER_TABLE_DECODER(DecoderType2.class),
    TRANSFER_TABLE_CONNECTIONS(ConnectionSet.class),
    SHIFT_TABLE_DECODER(DecoderType.class),
    SHIFT_TABLE_CONNECTIONS(FunctionArray.class),
    STEP_DELAY(Integer.class), BLINK_RATE(Integer.class),
    RESERVATION_LIMIT(Integer.class),
    RELAY_MAPPINGS(RelayMappings.class), DECOUPLER_TYPE(DecouplerType.class),
    SIGNAL_DISPLAY_CONFIG(ContentSnapshot.class),
    SIGNAL_DISPLAY(ContentState.class), LIGHT_TYPE(LightType.class),
    SOUND_TYPE(SoundType.class),
    DURATION(Float.class), VOLUME(Float.class), BALANCE(Float.class),
    PATH(ResourceKey.class),
    LIGHT_COLOR(LightLampColor.class), SOUND_LEVELS(Waveform.class),
    SOUND_DEVICE(String.class);

    /** the standard name/description/comment/id/interface/sound device keys */

    /** the class that values for this key must belong to */
    private final Class valueClass;
    /** the class that elements in complex values for this key must belong to */
    private final Class elementClass;

    /**
     * Creates a new property key whose element class equals its value class
     *
     * @param valueClass the class that values for this key must belong to
     */
    TrackPartProperty(Class valueClass) {
        // The one-argument form makes the element class equal to the value class.
        this(valueClass, valueClass);
    }

    /**
     * Worker constructor that all of the public enum values are ultimately routed through.
     *
     * @param valueClass   the class that values for this key must belong to
     * @param elementClass the class that collection elements for this key must belong to
     */
    TrackPartProperty(Class valueClass, Class elementClass) {
        this.valueClass = valueClass;
        this.elementClass = elementClass;
    }

    /**
     * Obtains the class of values associated with this property key.
     *
     * @return the class of values associated with this property key
     */
    @Override
    public Class getValueClass() {
        return this.valueClass;
    }

    /**
     * Obtains the class that collection elements for this property key must belong to.
     *
     * @return the class that collection elements must belong to
     */
    @Override
    public Class getElementClass() {
        return this.elementClass;
    }

    /** Implementation of {@link PropertyKind#getType()}: the value class */
    @Override
    public Class getType() {
        return this.valueClass;
    }

    /** Implementation of {@link PropertyKind#getDetailType()}: the element class */
    @Override
    public Class getDetailType() {
        return this.elementClass;
    }

    /** Only the identifier can't be changed by the user */
    @Override
    public boolean isReadOnly() {
        return this == ID;
    }

    /** Implementation of {@link PropertyDefinition#isName()} */
    @Override
    public boolean isName() {
        return this == NAME;
    }

    /** Implementation of {@link PropertyDefinition#isId()} */
    @Override
    public boolean isId() {
        return this == ID;
    }

    /** Property keys are never hidden */
    @Override
    public boolean isHidden() {
        return false;
    }

    /**
     * Indicates whether a property of this key holds an object type.
     *
     * @return {@code true} if this is {@link #TYPE} or its values are entities; {@code false} otherwise
     */
    public boolean isObjectType() {
        return this == TYPE || is_Entity_Class();
    }

    /** Indicates whether the values of this key are {@link DeviceCategory} instances */
    public boolean is_Entity_Class() {
        // Uses the raw valueClass, so subclasses and implementations of DeviceCategory also count.
        return DeviceCategory.class.isAssignableFrom(this.valueClass);
    }

    /**
     * Indicates whether this property key is the address key.
     *
     * @return {@code true} if this is {@link #ADDRESS}
     */
    public boolean isAddress() {
        return this == ADDRESS;
    }

    /**
     * Indicates whether this property key is the interface key.
     *
     * @return {@code true} if this is {@link #INTERFACE}
     */
    @Override
    public boolean isInterfaceKey() {
        return this == INTERFACE;
    }

}
