package nl.gallafen.train.loconet;

import nl.gallafen.train.control.Marker;

/**
 * The two data bytes of a LocoNet switch command as one 14 bit value: the zero based address in
 * bits 0 to 10, the output bit 0x0800 and the direction bit 0x1000.
 */
public final class SwitchPacket implements Marker {

	private final int value;

	private SwitchPacket(int value) {
		this.value = value;
	}

	public static SwitchPacket of(int value) {
		return new SwitchPacket(value);
	}

	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "Switch data 0x" + Integer.toHexString(value);
	}
}
