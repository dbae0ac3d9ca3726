package nl.gallafen.train.accessory;

import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Decoder;

/**
 * The function states of one decoder to be sent, with the states that were sent last, so a driver
 * can send only the groups that changed.
 */
public final class Frame2 {

	private final Decoder decoder;

	/** The current function states, bit i being function i */
	private final long states;

	/** The number of functions of the decoder */
	private final int count;

	/** The function states sent last; null when none were sent */
	private final BitMask last;

	/** The index of the one function that changed, or -1 when any may have changed */
	private final int changedIndex;

	/**
	 * Constructor
	 * @param states the current function states, bit i being function i
	 * @param count the number of functions of the decoder
	 * @param last the function states sent last
	 * @param changedIndex the index of the one function that changed, or -1 when any may have changed
	 */
	public Frame2(Decoder decoder, long states, int count, BitMask last, int changedIndex) {
		this.decoder = decoder;
		this.states = states;
		this.count = count;
		this.last = last;
		this.changedIndex = changedIndex;
	}

	/**
	 * @return a frame with the current function states of the decoder, any of which may have changed
	 */
	public static Frame2 fromDecoder(Decoder decoder) {
		return new Frame2(decoder, decoder.getFunctionStates(), decoder.getFunctionCount(),
			decoder.getSentFunctions(), -1);
	}

	public Decoder getDecoder() {
		return decoder;
	}

	public Protocol getProtocol() {
		return decoder.getProtocol();
	}

	/** @return the function states sent last */
	public BitMask getLast() {
		return last;
	}

	/** @return the number of functions of the decoder */
	public int getCount() {
		return count;
	}

	/** @return the index of the highest function */
	public int getMaxIndex() {
		return count - 1;
	}

	/** @return the index of the one function that changed, or -1 when any may have changed */
	public int getChangedIndex() {
		return changedIndex;
	}

	/** @return whether the function is on */
	public boolean isOn(int index) {
		return (index >= 0) && (index < 64) && ((states >>> index) & 1L) != 0;
	}

	/**
	 * @param first the index of the first function
	 * @param bitCount the number of functions
	 * @return the states of the functions, the first function in bit 0
	 */
	public int readBits(int first, int bitCount) {
		return (int) ((states >>> first) & ((1L << bitCount) - 1));
	}

	/**
	 * @return the speed in the bits above the states of the first bitCount functions
	 */
	public int encodeFunctions(int speed, int bitCount) {
		return (speed << bitCount) | readBits(0, bitCount);
	}
}
