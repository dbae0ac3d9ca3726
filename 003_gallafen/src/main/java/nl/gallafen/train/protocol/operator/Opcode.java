/*
 * Command codes of the device protocol. Each is written as byte 1 of a Packet and read back with
 * fromCode. Every listed code fits in one unsigned byte.
 */
package nl.gallafen.train.protocol.operator;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum Opcode implements Ordinal 
{
	LISTEN(0x01),
	CLOSE(0x0C),
	
	INFO(0x0F),
	
	GET_FEEDBACKS(0x30),
	EVENT_FEEDBACKS(0x31),
	GET_CONFIG_S88(0x35),
	SET_CONFIG_S88(0x37),
	SEND_CHANNELS(0x3A),
	SEND_RAILCOM(0x3B),
	SEND_ADDRESSES(0x3C),
	
	GET_OUTPUTS(0x60),
	GET_HANDLER_LIST(0x61),
	GET_HANDLER_NAME(0x62),
	GET_DEVICES(0x63),
	GET_BUS_CONFIG(0x64),
	
	GET_ACCESSORIES(0x66),
	
	GET_ASPECTS(0x6A),
	SET_ASPECTD(0x6B),
	SET_ASPECT(0x6C),
	SET_ASPECTS(0x6D),
	SET_ACCESSORY_NAME(0x70),
	GET_ACCESSORY_NAMES(0x71),
	SET_OPERATOR_NAME(0x72),
	GET_OPERATOR_NAME(0x73),
	SET_LED(0x74),
	
	SET_TIME(0x77),
	
	GET_MODULE_VERSION(0x8F),
	BOOSTER_ON(0x90),
	BOOSTER_STATUS(0x91),
	BOOSTER_DIAGNOSTICS(0x92),
	GET_CONFIG_BOOSTER(0x93),
	SET_CONFIG_BOOSTER(0x94),
			
	SET_ADDRESS(0x95),
	SET_REVERSE(0x96),
	SET_SERIAL(0x97),
	GET_SERIAL(0x98),
	CONFIG_MANAGER(0x99),
	SET_WATCHDOG(0x9A),
	SET_CONFIG_RAILSPEED(0x9B),
	SET_ACTIVE_RAILSPEED(0x9C),
	EVENT_RAILSPEED(0x9D),
	GET_CONFIG_RAILSPEED(0x9E),
	SET_TEXT_RAILSPEED(0x9F),
	GET_MODULES(0xA0),
	SET_MODULE_ADDR(0xA1),
	SET_MODULE_NAME(0xA2),
	GET_MODULE_NAME(0xA3),
	SET_CHANNEL_NAME(0xA4),
	GET_CHANNEL_NAME(0xA5),
	GET_PROG_MODULES(0xA6),
	GET_ADDRESSES(0xA7),
	
	GET_CURRRENTS(0xAA),
	
	RELEASE_VEHICLE(0xC0),
	SPEED_VEHICLE(0xC1),
	FUNCTION_VEHICLE(0xC2),
	BINARY_VEHICLE(0xC3),
	STATE_ACCESSORY(0xC4),
	CV_VEHICLE(0xC5),
	CV_ACCESSORY(0xC6),
	ANALOG_VEHICLE(0xC7),
	
	SET_ID(0xCC),
	SET_DIRECT(0xCD),
	SET_PROTOCOLS(0xCE),
	REMOVE_PROTOCOLS(0xCF),
	DIAGNOSE(0xD1),

	/**
	 * Written into a packet as byte 0xFF; read back as 255, which matches no code, so it resolves
	 * to UNKNOWN again.
	 */
	UNKNOWN(-1);
	
	/**
	 * Code-to-constant table shared by fromCode and resolve.
	 */
	private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

	public static Opcode fromCode(int code)
	{
		// Unlisted codes, for example 0x02, give UNKNOWN, so a Packet never holds a null opcode.
		return (Opcode) LOOKUP.getOrDefault(code, UNKNOWN);
	}

	private final int code;

	private Opcode(int code)
	{
		this.code = code;
	}
	
	// ---------- implementation of Ordinal ----------
	
	@Override
	public int getOrdinal()
	{
		return code;
	}

	// ---------- public methods ----------

	public boolean isInfo()
	{
		// DiscoveryProbe relies on this to accept only INFO replies.
		return this == INFO;
	}

	public Opcode resolve(int code)
	{
		// Falls back to this constant, not UNKNOWN, when the code is unlisted; for example
		// SET_TIME.resolve(0x02) gives SET_TIME.
		return (Opcode) LOOKUP.getOrDefault(code, this);
	}

	// ---------- implementation of Ordinal ----------

	@Override
	public Ordinal withOrdinal(int code)
	{
		// Lets generic Ordinal code switch constants by code through resolve.
		return resolve(code);
	}
}
