/*
 * Feedback channel for a ZS2 command station. For each connection it builds an Sx2Controller from
 * the configured first and second addresses, the decoder flags and the required protocol set. The
 * settings are volatile fields read when a port is created, so a change applies to the next port
 * built. Function counts reported for decoders are capped at 17.
 */
package nl.gallafen.train.sx2;

import java.util.Collection;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.extslx.AbstractFeedbackChannel;
import nl.gallafen.train.extslx.FeedbackPort;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.decoder.DecoderSpec;

public class Sx2Factory extends AbstractFeedbackChannel  {

	/**
	 * Passed to each new controller, which uses it when encoding the flag byte of an assigned
	 * slot.
	 */
	private volatile int decoderFlags = 0x80;
	private volatile ImmutableSet protocols = ImmutableSet.empty();

	public Sx2Factory(ControlHandler handler) {
		super(handler);
	}

	public InterfaceType getInterfaceType() {
		return InterfaceType.ZS2;
	}

	@Override
	protected FeedbackPort createFeedbackPort(Connection connection) {
		int firstAddress = getFirstAddress();
		int secondAddress = getSecondAddress();
		int[] interruptBusses = new int[3];
		// The first interrupt bus value is 0x70 when the channel is enabled and 0x68 otherwise;
		// the other two are always 0x70.
		interruptBusses[0] = isEnabled()? 0x70 : 0x68;
		for (int i = 1; i < interruptBusses.length; i++) {
			interruptBusses[i] = 0x70;
		}
		return new Sx2Controller(getLayout(), getContext(),
				connection, this.getProtocols(), firstAddress, secondAddress,
				getDecoderFlags(), interruptBusses);
	}

	@Override
	public int functionCount(DecoderSpec decoder) {
		// Never more than 17, whatever the superclass reports.
		return Math.min(super.functionCount(decoder), 17);
	}

	/**
	 * @return Returns the decoderFlags.
	 */
	public int getDecoderFlags() {
		return decoderFlags;
	}

	/**
	 * @param flags The decoderFlags to set.
	 */
	public void setDecoderFlags(int flags) {
		this.decoderFlags = flags;
	}

	public ImmutableSet getProtocols() {
		return protocols;
	}

	public void setProtocols(Collection protocols) {
		// Stores an immutable copy, so later changes to the caller's collection do not reach
		// controllers.
		this.protocols = ImmutableSet.copyOf(protocols);
	}

	@Override
	protected Request createFeedbackChannel(Connection connection) {
		// The feedback channel request is the same Sx2Controller that createFeedbackPort builds.
		return createFeedbackPort(connection);
	}

}
