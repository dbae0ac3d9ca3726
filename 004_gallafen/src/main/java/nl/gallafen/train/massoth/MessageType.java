package nl.gallafen.train.massoth;

/**
 * Message types keyed by their code byte; codes whose low five bits are zero are matched on the
 * whole byte.
 */
public enum MessageType {
	UNKNOWN(-1),
	
	DRIVE(0x01), 
	FUNCTION(0x02), 
	/** Vehicle announce */
	VEHICLE_ANNOUNCE(0x04), 
	VEHICLE_CONFIG(0x05), 
	NMRA_COMMAND(0x08), 
	ADDRESS_READ(0x09), 
	TURNOUT_CONTROL(0x0A), 
	FEEDBACK_DATA(0x0B), 
	RESET_EMERGENCY_STOP(0x10), 
	SET_EMERGENCY_STOP(0x11), 
	NMRA_RESET(0x12), 
	AUTOMATIC(0x13), 
	PROG_REG(0x14), 
	PROG_CV(0x15), 
	READ_DATA(0x16), 
	INTERFACE_CONFIG(0x18),	
	STORE_DATA(0x1D),
	
	SYSTEM(0x00),
	XOR_ERROR(0x20),
	VEHICLE_RESPONSE(0x40),
	VEHICLE_LOGOUT(0x60),
	READ_FEEDBACK(0x80);
	
	private static final int PARAM_MASK = 0x1F;
	private static final MessageType[] BY_CODE = new MessageType[256];
	
	static {
		// UNKNOWN is skipped because its code of -1 is no valid index.
		for(MessageType type: values()) {
			if(type.isKnown())
				BY_CODE[type.code] = type;
		}
	}
	
	/**
	 * The message type from the code byte.
	 * 
	 * @param code the encoding byte. 
	 * @return the type the type.
	 */
	public static MessageType fromCode(int code) {		
		// Codes with parameter bits keep only the low five bits, so 0x41 maps to 0x01 (DRIVE);
		// 0x40 has none and maps to VEHICLE_RESPONSE.
		int key = code & PARAM_MASK;
		/* remove parameters */
		if(key == 0) 
			key = code;
		// Guards negative codes and codes above 255, which would index outside the table.
		if(key < 0 || key >= BY_CODE.length)
			return UNKNOWN;
		
		MessageType type = BY_CODE[key];
		/* unknown if unused code */
		return type != null ? type : UNKNOWN;
	}

	private final int code;
		
	private MessageType(int code) {
		this.code = code;
	}
	
	/**
	 * Whether the type is known.
	 * 
	 * @return <code>true</code> if not {@link #UNKNOWN}.
	 */
	public boolean isKnown() {
		return this != UNKNOWN;
	}
	
	public int getCode() {
		return code;
	}
	
	/**
	 * Whether the code has none of the parameter bits set.
	 * 
	 * @return true if the low five bits of the code are zero.
	 */
	public boolean isSingleByte() {
		return (code & PARAM_MASK) == 0;
	}
}
