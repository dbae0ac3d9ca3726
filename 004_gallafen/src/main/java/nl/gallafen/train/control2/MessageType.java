package nl.gallafen.train.control2;

/**
 * Types of messages understood by the HSI-88.
 */
public enum MessageType
{
	TERMINAL('t'),
	CONFIG('s'),
	VERSION('v'),
	MODULES('m'),
	INPUT('i'),
	/**
	 * The fallback for unmatched codes; its space character is not used as a command.
	 */
	UNKNOWN(' ');

	/**
	 * Gets a known instruction code by byte value.
	 * @param code The value to find.
	 * @return An existing instruction code, or {@link #UNKNOWN}.
	 */
	public static final MessageType fromCode(final int code)
	{
		// The lookup ignores case, so 'V' and 'v' both give VERSION. The cast keeps the low 16
		// bits of the code.
		final char id=Character.toLowerCase((char)code);
		final MessageType[] items=values();
		for (int i=0; i<items.length; i++) if (items[i].getCode()==id) return items[i];
		return UNKNOWN;
	}

	private final char code;

	private MessageType(final char code)
	{
		this.code = code;
	}
	
	public char getCode()
	{
		return code;
	}
	
	public boolean isKnown()
	{
		return this!=UNKNOWN;
	}

	public boolean matches(final Dsi2Packet message)
	{
		return this==message.getType();
	}
}
