package nl.gallafen.train.model.protocol;

import nl.gallafen.train.control.protocol.ProtocolTraits;

/**
 * The decoder protocols, as named in the layout file's protocol attribute. The id, not the
 * declaration order, is what a decoder spec's getId() is compared with.
 */
public enum Protocol implements ProtocolTraits {
	DEFAULT(0),
	ANALOG(1),
	DCC(2),
	MOTOROLA(3),
	SELECTRIX(4),
	FMZ(5),
	SELECTRIX2(7),
	MFX(8),
	MULTI(9);

	private final int id;

	private Protocol(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return whether this is the command station's default protocol, not a known one
	 */
	public boolean isUnknown() {
		return this == DEFAULT;
	}

	/**
	 * @return whether no digital protocol is used (an analog loc)
	 */
	public boolean isNone() {
		return this == ANALOG;
	}

	/**
	 * @return whether a decoder of this protocol has no address (an analog loc)
	 */
	public boolean isAddressless() {
		return this == ANALOG;
	}

	/**
	 * @return whether a protocol is named, not the command station's default one
	 */
	@Override
	public boolean isExplicit() {
		return this != DEFAULT;
	}

	@Override
	public boolean isAnalog() {
		return this == ANALOG;
	}

	@Override
	public boolean isSelectrix() {
		return this == SELECTRIX || this == SELECTRIX2;
	}

	@Override
	public boolean isDcc() {
		return this == DCC;
	}

	@Override
	public boolean isMotorola() {
		return this == MOTOROLA;
	}

	@Override
	public boolean isMfx() {
		return this == MFX;
	}

	/**
	 * @return whether the decoder understands more than one protocol
	 */
	public boolean isMultiProtocol() {
		return this == MULTI;
	}

	/**
	 * @return whether the decoder takes more speed steps than the 14 of Motorola: DCC, mfx and
	 *         multi-protocol decoders
	 */
	public boolean hasExtendedSpeed() {
		return this == DCC || this == MFX || this == MULTI;
	}

	/**
	 * @return whether the decoder has the extended (DCC) function set, F0 to F12; a multi-protocol
	 *         decoder is driven as a DCC one
	 */
	public boolean isExtended() {
		return this == DCC || this == MULTI;
	}

	/**
	 * @return whether the decoder's function groups span five bits: the Selectrix decoders
	 */
	public boolean usesFiveBitGroups() {
		return isSelectrix();
	}

	/**
	 * @return whether the decoder's functions are sent in long groups: mfx decoders
	 */
	public boolean usesLongGroups() {
		return this == MFX;
	}

	/**
	 * @return whether the decoder knows an emergency stop of its own: DCC, mfx and multi-protocol
	 *         decoders
	 */
	public boolean hasEmergencyStop() {
		return this == DCC || this == MFX || this == MULTI;
	}

	/**
	 * @return whether the decoder's own speed steps are driven as they are, not capped by the
	 *         command station: the Selectrix decoders
	 */
	public boolean hasOwnSpeedSteps() {
		return isSelectrix();
	}
}
