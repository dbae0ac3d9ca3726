/*
 * Enumerates the properties a car can carry, each pairing the class of its value with the class
 * used to edit it, and answers type and role questions about the key. Role flags single out
 * particular keys: NAME is the name and ready key, ID the id and running key, ACTIVE the locked
 * key, INTERFACE the enabled key, and ADDRESS the active and multi-valued key. Every key reports
 * the CAR vehicle type.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.FlagSet;

public enum CarProperty implements TypedEntity, PartKey {

    NAME(String.class),
    DESCRIPTION(String.class),
    COMMENT(String.class),
    ID(Identifier.class),
    /**
     * Only OPTIONS has an editor class apart from its value class: a FlagSet edited as CarOption
     * flags.
     */
    OPTIONS(FlagSet.class, CarOption.class),
    INTERFACE(Controller.class),
    ADDRESS(AddressList.class),
    DECODER(DecoderType.class),
    CONFIGURATION(ParameterList.class),
    ACTIVE(Boolean.class),

    TYPE(CarType.class),
    LENGTH(Float.class),
    PROFILE(Integer.class),
    DELAY(Delay.class),
    FEEDBACK_OFFSETS(FeedbackOffsets.class),
    FUNCTIONS_INFO(SparseTable.class),
    ACCELERATION(MassSimulation.class),
    DECELERATION(MassSimulation.class),
    SPEED_INFO(SpeedTable.class),
    SPEED_LIMIT(SpeedLimit.class),
    PERMISSIONS(LaneSet.class),
    MAINTENANCE(Maintenance.class),
    FUEL(FuelSetting.class),
    IMAGE(ImageResource.class),
    ROUTES(NodeSet.class),

    DECODER_ID(Address2.class);

    /**
     * Six of the twenty-six keys form this set: NAME, DESCRIPTION, COMMENT, ID, INTERFACE and
     * DECODER_ID.
     */
    public static final PropertyKeys PROPERTY_SET
            = new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, INTERFACE, DECODER_ID);

    private final Class valueClass;
    private final Class editorClass;

    /**
     * With one class given, the value class doubles as the editor class.
     */
    CarProperty(Class valueClass) {
        this(valueClass, valueClass);
    }

    CarProperty(Class valueClass, Class editorClass) {
        this.valueClass = valueClass;
        this.editorClass = editorClass;
    }

    @Override
    public Class getOwnerClass() {
        return valueClass;
    }

    @Override
    public Class getValueClass() {
        return editorClass;
    }

    @Override
    public VehicleType2 getType() {
        return VehicleType2.CAR;
    }

    @Override
    public boolean isReady() {
        return this == NAME;
    }

    @Override
    public boolean isRunning() {
        return this == ID;
    }

    @Override
    public boolean isLocked() {
        return this == ACTIVE;
    }

    @Override
    public boolean isEnabled() {
        return this == INTERFACE;
    }

    @Override
    public boolean isActive() {
        return this == ADDRESS;
    }

    @Override
    public Class getValueType() {
        // Same class as getOwnerClass; getValueClass and getElementType return the editor class
        // instead.
        return valueClass;
    }

    /**
     * The editor class, which for OPTIONS is the class of the flags in its set.
     */
    @Override
    public Class getElementType() {
        return editorClass;
    }

    @Override
    public boolean isName() {
        return this == NAME;
    }

    @Override
    public boolean isId() {
        return this == ID;
    }

    /**
     * Only ADDRESS holds a list of values.
     */
    @Override
    public boolean isMultiValued() {
        return this == ADDRESS;
    }
}
