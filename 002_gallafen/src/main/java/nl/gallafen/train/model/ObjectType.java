package nl.gallafen.train.model;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;
import nl.gallafen.util.ResourceItem;

/**
 * Identifies the type of linkable object.
 * <p />
 * An {@code ObjectType} is an indicator for the class of object.
 */
public enum ObjectType implements CodedValue {

    /**
     * Unknown type of entry.<p>
     * The type can be used in case no type has been defined, but is also returned
     * when there is a search on an invalid type code.
     */
    UNKNOWN         (   0,  "",               ResourceItem.class            ),

    /**
     * Controller interface
     */
    INTERFACE       (   1,  "interface",      nl.gallafen.train.control.Controller.class       ),

    /**
     * Feedback contact
     */
    FEEDBACK        (   2,  "feedback",       RailItem.class      ),

    /**
     * Track accessory element
     */
    ACCESSORY       (   3,  "accessory",      TrackElement.class       ),

    /**
     * Rail route
     */
    TRACK_ROUTE     (   4,  "track.route",    SwitchingRoute.class      ),

    /**
     * Booster connection
     */
    BOOSTER         (   6,  "booster",        Accessory.class      ),

    /**
     * Action
     */
    ACTION          (   8,  "action",         ActionElement.class       ),

    /**
     * Train definition
     */
    TRAIN           (  10,  "train",          Train2.class        ),

    /**
     * Individual locomotive
     */
    LOCOMOTIVE      (  11,  "locomotive",     DecoderLocomotive.class   ),

    /**
     * Individual wagon
     */
    WAGON           (  12,  "wagon",          TrainVehicle.class        ),

    /**
     * Train type
     */
    TRAIN_TYPE      (  13,  "train.type",     Train2.class        ),

    /**
     * Train route
     */
    TRAIN_ROUTE     (  14,  "train.route",    Train.class      ),

    /**
     * Track {@code block}
     */
    BLOCK           (  16,  "block",          Block2.class          ),

    /**
     * Station
     */
    STATION         (  17,  "station",        StationData.class        ),

    /**
     * Car definition
     */
    CAR             (  20,  "car",            ControlledVehicle.class       ),

    /**
     * Car route
     */
    CAR_ROUTE       (  24,  "car.route",      CarRoute.class    ),

    /**
     * Track lane
     */
    LANE            (  25,  "lane",           Turnout.class         ),

    /**
     * Car intersection point
     */
    INTERSECTION    (  26,  "intersection",   InterfaceConfig.class      )
    ;


    /**
     * Built from values() once, so every constant must have a unique code for lookups to resolve.
     */
    private static final CodeLookup lookup =
        CodeLookup.of(values());

    private final int code;
    private final String label;
    private final Class type;


    /**
     * The key is resolved to a localized label at class load; the key itself is not kept.
     */
    ObjectType(int code, String key, Class type) {
        this.code = code;
        this.label = Messages.get(key);
        this.type = type;
    }


    public boolean isKnown() {
        return this != UNKNOWN;
    }

    
    /**
     * The code allocated to this type, which can be used for comparison
     */
    @Override
    public int getCode() {
        return code;
    }


    /**
     * Localized label, which can be used for display
     */
    public String getLabel() {
        return label;
    }



    /**
     * Types may share a class: TRAIN and TRAIN_TYPE both map to Train2.
     */
    public Class getType() {
        return type;
    }



    /**
     * Linkable only when the mapped class is Location or a subtype of it.
     */
    public boolean isLinkable() {
        return Location.class.isAssignableFrom(type);
    }


    /**
     * Whether the items of this type can be switched active together: those that are a Location.
     */
    public boolean isEditable() {
        return isLinkable();
    }


    @Override
    public String toString() {
        return label;
    }


    /**
     * Unknown codes fall back to UNKNOWN rather than null; this result does not depend on the
     * receiving constant.
     */
    public ObjectType fromCode(int code) {
        return (ObjectType) lookup.get(code, UNKNOWN);
    }


    @Override
    public CodedValue byCode(int code) {
        return fromCode(code);
    }
}
