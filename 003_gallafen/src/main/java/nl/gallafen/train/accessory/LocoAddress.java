package nl.gallafen.train.accessory;

import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;

/**
 * The address of a locomotive with the drive state to be sent to it.
 */
public final class LocoAddress {

	private final Decoder decoder;

	private final Protocol protocol;

	private final int number;

	private final Direction direction;

	private final boolean emergencyStop;

	/** The function states, bit i being function i */
	private final int functions;

	public LocoAddress(Decoder decoder, Protocol protocol, int number, Direction direction,
		boolean emergencyStop, int functions) {
		this.decoder = decoder;
		this.protocol = protocol;
		this.number = number;
		this.direction = direction;
		this.emergencyStop = emergencyStop;
		this.functions = functions;
	}

	/**
	 * @return the address and drive state of the decoder
	 */
	public static LocoAddress of(Decoder decoder) {
		return new LocoAddress(decoder, decoder.getProtocol(), decoder.getAddress(),
			decoder.getDirection(), decoder.isEmergencyStop(), (int) decoder.getFunctionStates());
	}

	public Decoder getDecoder() {
		return decoder;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public ProtocolType getProtocolType() {
		return protocol.getType();
	}

	/** @return the address number of the locomotive */
	public int getNumber() {
		return number;
	}

	public Direction getDirection() {
		return direction;
	}

	public boolean isForward() {
		return direction.isNext();
	}

	public boolean isEmergencyStop() {
		return emergencyStop;
	}

	/** @return the number of speed steps of the protocol */
	public int getSteps() {
		return protocol.getMaxSpeed();
	}

	/** @return the function states, bit i being function i */
	public int getFunctions() {
		return functions;
	}

	/** @return whether function 0 is on */
	public boolean isFlag() {
		return (functions & 1) != 0;
	}
}
