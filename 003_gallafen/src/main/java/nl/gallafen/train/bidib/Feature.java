/*
 * Maps numeric feature numbers, grouped by name prefix, to constants. Declaration order does not
 * follow the codes: the BST group 0x0F to 0x1B sits between BM codes 0x0E and 0x1C, and
 * SWITCH_CONFIG_AVAILABLE 0x43 follows 0x47. Lookup by code goes through an OrdinalMap, so this
 * order does not affect lookups. NONE (0xFF) is the result for any unmapped code.
 */
package nl.gallafen.train.bidib;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum Feature implements Ordinal{
	BM_SIZE(0x00),
	BM_ON(0x01),
	BM_SECACK_AVAILABLE(0x02),
	BM_SECACK_ON(0x03),
	BM_CURMEAS_AVAILABLE(0x04),
	BM_CURMEAS_INTERVAL(0x05),
	BM_DC_MEAS_AVAILABLE(0x06),
	BM_DC_MEAS_ON(0x07),
	BM_ADDR_DETECT_AVAILABLE(0x08),
	BM_ADDR_DETECT_ON(0x09),
	BM_ADDR_AND_DIR(0x0A),
	BM_ISTSPEED_AVAILABLE(0x0B),
	BM_ISTSPEED_INTERVAL(0x0C),
	BM_CV_AVAILABLE(0x0D),
	BM_CV_ON(0x0E),
	/**
	 * The BM codes jump from 0x0E to 0x1C here; the BST constants below fill 0x0F to 0x1B.
	 */
	BM_DYN_STATE_INTERVAL(0x1C),
	BM_POSITION_ON(0x1F),
	BM_POSITION_SECACK(0x20),

	BST_VOLT_ADJUSTABLE(0x0F),
	BST_VOLT(0x10),
	BST_CUTOUT_AVAIALABLE(0x11),
	BST_CUTOUT_ON(0x12),
	BST_TURNOFF_TIME(0x13),
	BST_INRUSH_TURNOFF_TIME(0x14),
	BST_AMPERE_ADJUSTABLE(0x15),
	BST_AMPERE(0x16),
	BST_CURMEAS_INTERVAL(0x17),
	BST_CV_AVAILABLE(0x18),
	BST_CV_ON(0x19),
	BST_INHIBIT_AUTOSTART(0x1A),
	BST_INHIBIT_LOCAL_ONOFF(0x1B),

	ACCESSORY_COUNT(0x28),
	ACCESSORY_SURVEILLED(0x29),
	ACCESSORY_MACROMAPPED(0x2A),

	CTRL_INPUT_COUNT(0x32),
	CTRL_INPUT_NOTIFY(0x33),
	CTRL_SWITCH_COUNT(0x34),
	CTRL_LIGHT_COUNT(0x35),
	CTRL_SERVO_COUNT(0x36),
	CTRL_SOUND_COUNT(0x37),
	CTRL_MOTOR_COUNT(0x38),
	CTRL_ANALOG_COUNT(0x39),
	CTRL_STRETCH_DIMM(0x3A),
	CTRL_BACKLIGHT_COUNT(0x3B),
	CTRL_MAC_LEVEL(0x3C),
	CTRL_MAC_SAVE(0x3D),
	CTRL_MAC_COUNT(0x3E),
	CTRL_MAC_SIZE(0x3F),
	CTRL_MAC_START_MAN(0x40),
	CTRL_MAC_START_DCC(0x41),
	CTRL_PORT_QUERY_AVAILABLE(0x42),
	CTRL_PORT_FLAT_MODEL(0x46),
	CTRL_PORT_FLAT_MODEL_EXTENDED(0x47),
	/**
	 * Declared after the flat-model entries although its code 0x43 lies between 0x42 and 0x46.
	 */
	SWITCH_CONFIG_AVAILABLE(0x43),

	GEN_SPYMODE(0x64),
	GEN_WATCHDOG(0x65),
	GEN_DRIVE_ACK(0x66),
	GEN_SWITCH_ACK(0x67),
	GEN_LOC_DB_SIZE(0x68),
	GEN_LOC_DB_STRING(0x69),
	GEN_POM_REPEAT(0x6A),
	GEN_DRIVE_BUS(0x6B),
	GEN_LOK_LOST_DETECT(0x6C),
	GEN_NOTIFY_DRIVE_MANUAL(0x6D),
	GEN_START_STATE(0x6E),
	GEN_EXT_AVAILABLE(0x6F),
	GEN_REFERENCE(0x70),
	GEN_RF_CHANNEL(0x71),

	STRING_SIZE(0xFC),
	RELEVANT_PID_BITS(0xFD),
	FW_UPDATE_MODE(0xFE),
	NONE(0xFF),
	;

	/**
	 * Keyed by code, so the result does not depend on where a constant is declared.
	 */
	private static final OrdinalMap byCode = OrdinalMap.of(values());

	public static Feature fromCode(int code) {
		return (Feature) byCode.getOrDefault(code, NONE);
	}

	private final int code;

	Feature(int code) {
		this.code = code;
	}

	@Override
	public int getOrdinal() {
		return code;
	}

	public Feature resolve(int code) {
		// Unlike BidibError and DriveState, an unmapped code gives NONE here, not the receiver.
		return (Feature) byCode.getOrDefault(code, NONE);
	}

	public boolean isNone() {
		return this == NONE;
	}

	@Override
	public String toString() {
		// The code is printed in decimal. Example: CTRL_INPUT_COUNT prints "CTRL_INPUT_COUNT(50)"
		// because 0x32 is 50.
		return name() + "(" + code + ")";
	}

	@Override
	public Ordinal withOrdinal(int code) {
		return resolve(code);
	}
}
