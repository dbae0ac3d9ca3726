/*
 * Enumerates the keyed properties of a locomotive, each carrying the class of its stored value and
 * the class declared for it; every key except OPTIONS uses the same class for both, while OPTIONS
 * stores a FlagSet declared as LocomotiveOption. The TypedEntity flag queries each answer by
 * identity against a single constant, except isGeneral, which tests membership in PROPERTY_KEYS.
 * Every key reports the LOCOMOTIVE vehicle type and a zero timestamp.
 */
package nl.gallafen.train.model;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.util.FlagSet;

public enum Attribute implements TypedEntity {

    //-----------------------------------------------------------------
    // Keys
    //-----------------------------------------------------------------
    NAME                    (String.class),
    DESCRIPTION             (String.class),
    COMMENT                 (String.class),
    ID                      (Identifier.class),
    /**
     * The stored value is a FlagSet, while the declared element class is LocomotiveOption.
     */
    OPTIONS                 (FlagSet.class, LocomotiveOption.class),

    //-----------------------------------------------------------------
    // Decoder
    //-----------------------------------------------------------------
    INTERFACE               (Controller.class),
    ADDRESS                 (AddressList.class),
    DECODER                 (DecoderType.class),
    CONFIGURATION           (ParameterList.class),
    POLARITY                (Polarity.class),
    ACTIVE                  (Boolean.class),

    //-----------------------------------------------------------------
    // Basics
    //-----------------------------------------------------------------
    TYPE                    (LocomotiveType.class),
    LENGTH                  (Float.class),
    GAUGE                   (nl.gallafen.train.measure.Gauge.class),
    CABIN                   (VehicleSide.class),

    //-----------------------------------------------------------------
    // Settings
    //-----------------------------------------------------------------
    DELAY                   (Delay.class),
    FEEDBACK_OFFSETS        (FeedbackOffsets.class),
    FUNCTIONS_INFO          (SparseTable.class),
    INITIAL_DIRECTION       (Direction2.class),
    KICKSTART               (Integer.class),
    ACCELERATION            (MassSimulation.class),
    DECELERATION            (MassSimulation.class),

    //-----------------------------------------------------------------
    // Control
    //-----------------------------------------------------------------
    SPEED_INFO              (SpeedTable.class),
    SPEED_INFO_BACKWARDS    (SpeedTable.class),
    SPEED_LIMIT             (SpeedLimit.class),
    PERMISSIONS             (BlockAccess.class),
    MAINTENANCE             (Maintenance.class),
    FUEL                    (FuelSetting.class),

    //-----------------------------------------------------------------
    // Optional
    //-----------------------------------------------------------------
    IMAGE                   (ImageResource.class),

    //-----------------------------------------------------------------
    // Properties linked to another entity
    //-----------------------------------------------------------------
    TRAIN                   (Train2.class),

    DECODER_ID              (Address2.class)

    ;

    
    /**
     * The six identifying keys; isGeneral is true for exactly these, so INTERFACE counts as both
     * general and enabled.
     */
    public static final PropertyKeys PROPERTY_KEYS = 
        new PropertyKeys(NAME, DESCRIPTION, COMMENT, ID, INTERFACE, DECODER_ID);
    
    
    private final Class valueClass;
    private final Class declaredClass;


    /**
     * Single-class keys store and declare the same class, so getOwnerClass and getValueClass
     * return the same class for them.
     */
    Attribute(Class valueClass) {
        this(valueClass, valueClass);
    }


    Attribute(Class valueClass, Class declaredClass) {
        this.valueClass = valueClass;
        this.declaredClass = declaredClass;
    }

    
    /**
     * Returns the stored class, so for OPTIONS this gives FlagSet rather than LocomotiveOption.
     */
    @Override
    public Class getOwnerClass() {
        return valueClass;
    }


    /**
     * Returns the declared class: LocomotiveOption for OPTIONS, and the stored class for every
     * other key.
     */
    @Override
    public Class getValueClass() {
        return declaredClass;
    }


    @Override
    public VehicleType2 getType() {
        return VehicleType2.LOCOMOTIVE;
    }


    /**
     * Each of these flag queries is true for one key only: NAME here, ID for isRunning, ACTIVE for
     * isLocked and INTERFACE for isEnabled.
     */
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


    /**
     * True for ADDRESS, not ACTIVE; isLocked covers ACTIVE.
     */
    @Override
    public boolean isActive() {
        return this == ADDRESS;
    }


    /**
     * The identifying properties are the general ones.
     */
    @Override
    public boolean isGeneral() {
        // The static set is read at call time, after all constants exist, so every key gets a
        // valid answer.
        return PROPERTY_KEYS.contains(this);
    }

    @Override
    public boolean isEnabled() {
        return this == INTERFACE;
    }


    /**
     * A key carries no time of its own: 0, no timestamp.
     */
    public long getTimestamp() {
        return 0L;
    }



}
