/*
 * Message type codes with a reverse lookup: the static block fills a 256-slot table from each
 * constant except UNKNOWN, whose -1 could not index it. fromCode returns UNKNOWN for codes outside
 * 0 to 255 or with no constant, such as 0x10, and returns DECODER_CV for 0x13.
 */
package nl.gallafen.train.xpressnet;

public enum MessageType2
{
	UNKNOWN(-1), RESET(0x00), NACK(0x01), TRACK(0x02), LOC(0x03), FUNCTIONS(0x04), AZ_BZ(0x05),
	SHUTTLE(0x06), ACCESSORY(0x07), LOC_QUERY(0x08), ACCESORY_QUERY(0x09),
	ADDRESS_CONTROL(0x0A), READ_COMMAND_STATION(0x0B), COMMAND_CV(0x0C),
	EQUIPMENT_QUERY(0x0D), SERIAL_INFO(0x11), DISPLAY(0x12), DECODER_CV(0x13),
	ACCESSORY_MEMORY(0xFE), LOCO_MEMORY(0xFF);
	private static final MessageType2[] BY_CODE = new MessageType2[256];

	static
	{
		for (MessageType2 type : values())
		{
			if (type.isKnown())
				BY_CODE[type.code] = type;
		}
	}

	public static MessageType2 fromCode(int code)
	{
		if (code >= 0 && code < BY_CODE.length)
		{
			MessageType2 type = BY_CODE[code];
			if (type != null)
			{
				return type;
			}
		}
		return UNKNOWN;
	}
	private final int code;

	MessageType2(int code)
	{
		this.code = code;
	}

	public boolean isKnown()
	{
		return this != UNKNOWN;
	}

	public int getCode()
	{
		return code;
	}
}
