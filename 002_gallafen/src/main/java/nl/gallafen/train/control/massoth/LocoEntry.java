package nl.gallafen.train.control.massoth;

import nl.gallafen.train.control.protocol.ProtocolType;

/**
 * A loco that the station holds for this interface: its address, its decoder flags as
 * {@link SpeedCodec#buildDecoderFlags} packs them, and its speed byte.
 */
public final class LocoEntry {
	/** Bit of the decoder flags that marks the advanced protocol. */
	private static final int ADVANCED_FLAG = 0x08;
	/** Bit of the decoder flags that gives the direction, set for forward. */
	private static final int FORWARD_FLAG = 0x04;
	/** Bits of the decoder flags that give the speed step code. */
	private static final int STEPS_MASK = 0x03;

	private final int address;
	private final int flags;
	private final int speed;

	public static LocoEntry create(int address, int flags, int speed) {
		return new LocoEntry(address, flags, speed);
	}

	private LocoEntry(int address, int flags, int speed) {
		this.address = address;
		this.flags = flags;
		this.speed = speed;
	}

	public int getAddress() {
		return address;
	}

	public int getFlags() {
		return flags;
	}

	public int getSpeed() {
		return speed;
	}

	/**
	 * The station knows DCC decoders only; with the advanced flag the protocol is MFX, the
	 * advanced protocol a decoder config can name.
	 */
	public ProtocolType getProtocol() {
		return (flags & ADVANCED_FLAG) != 0 ? ProtocolType.MFX : ProtocolType.DCC;
	}

	public int getSpeedSteps() {
		return SpeedCodec.stepsFromCode(flags & STEPS_MASK);
	}

	public boolean isForward() {
		return (flags & FORWARD_FLAG) != 0;
	}

	@Override
	public String toString() {
		return "Loco " + address + ", flags=" + flags + ", speed=" + speed;
	}
}
