/*
 * Collects names of XML elements, attributes and values as string constants, grouped by role. The
 * private constructor means the class is never instantiated.
 */
package nl.gallafen.train.protocol;

public final class MessageNames {
    /**
     * Kinds of message: commands, their response, events and the error message child.
     */
    public static final String SET       = "Set";
    public static final String GET       = "Get";
    public static final String QUERY     = "Query";
    /**
     * Dsi2Message.isResponse compares the root name against this same text.
     */
    public static final String RESPONSE  = "Response";
    public static final String EVENT     = "Event";
    /**
     * Dsi2Connection reads the error Id and text from a child with this name.
     */
    public static final String MESSAGE   = "Message";

    /**
     * Names of message subjects.
     */
    public static final String VERSION   = "Version";
    public static final String SYSTEM_LIST = "SystemList";
    public static final String POWER     = "Power";
    public static final String XLIGHT_FINDER = "XlightFinder";
    public static final String PROGRAM_MODE  = "ProgramMode";
    public static final String LOCO      = "Loco";
    public static final String EMERGENCY_STOP = "EmergencyStop";
    public static final String TOGGLE_IMPULSE = "ToggleImpulse";
    public static final String SPEED      = "Speed";
    public static final String FUNCTION   = "Function";
    public static final String DECODER    = "Decoder";
    public static final String LOCO_PROTOCOL    = "LocoProtocol";
    public static final String DECODER_PROTOCOL = "DecoderProtocol";
    public static final String FEEDBACK   = "Feedback";
    public static final String FEEDBACK_BUS   = "FeedbackBus";
    public static final String SHORT_CIRCUIT     = "ShortCircuit";
    public static final String FUNCTION_GROUP    = "FunctionGroup";
    public static final String FUNCTION_GROUPS     = "FunctionGroups";
    public static final String CV_REGISTER = "CvRegister";

    /**
     * Attribute names; Dsi2Connection reads System and Errors from the root of each response.
     */
    public static final String SYSTEM     = "System";
    public static final String ERRORS     = "Errors";
    public static final String BOOSTER    = "Booster";
    public static final String ADDRESS    = "Address";
    public static final String PROTOCOL   = "Protocol";
    public static final String DIRECTION  = "Direction";
    public static final String BASE       = "Base";
    public static final String ACTIVE     = "Active";

    /**
     * Further attribute names for identification and placement.
     */
    public static final String DEMO_MODE  = "DemoMode";
    /**
     * Also the attribute that holds the error code of a Message child.
     */
    public static final String ID         = "Id";
    public static final String TYPE       = "Type";
    public static final String NAME       = "Name";
    public static final String BUS        = "Bus";
    public static final String PORT       = "Port";
    public static final String TRACK      = "Track";

    /**
     * Attributes that describe address ranges, speed steps and functions.
     */
    public static final String MIN_ADDRESS        = "MinAddress";
    public static final String MAX_ADDRESS        = "MaxAddress";
    public static final String MAX_SPEED_STEP     = "MaxSpeedStep";
    public static final String FUNCTIONS          = "Functions";
    public static final String ABSOLUTE_DIRECTION = "AbsoluteDirection";
    public static final String REGISTER_ADDRESS = "RegisterAddress";
    public static final String PROGRAM_ADDRESS  = "ProgramAddress";

    public static final String TEXT       = "Text";
    
    /**
     * Direction values are lowercase, unlike the element and attribute names above.
     */
    public static final String FORWARDS     = "forwards";
    public static final String REARWARDS    = "rearwards";

    /**
     * Position values, also lowercase.
     */
    public static final String LEFT       = "left";
    public static final String MIDDLE     = "middle";
    public static final String RIGHT      = "right";

    private MessageNames() {}
}
