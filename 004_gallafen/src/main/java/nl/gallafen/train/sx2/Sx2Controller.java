/*
 * Drives a command station over the SX bus. Locomotives with a Selectrix protocol go to the
 * superclass; every other locomotive gets one of 16 six-byte slots on the bus returned by
 * getBus(2). Speed, direction, light and function bits are written into the slot bytes, and
 * changes read back from that bus through onChannelChanged and writeBitPair update the locomotive
 * model. The slot listener is added in finish and removed in clearQueue, so registry changes to a
 * locomotive's address or decoder move slots only between those two calls. Reading the protocol
 * register on the control bus refreshes the supported protocols and starts the change sequence
 * while they differ from the required ones.
 */
package nl.gallafen.train.sx2;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.extslx.FeedbackPort;
import nl.gallafen.train.extslx.ProtocolHelper;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.selectrix.SxBus;

final public class Sx2Controller extends FeedbackPort {

	private static Logger logger = Logger.getLogger(Sx2Controller.class
			.getName());

	/**
	 * configureFeedback writes 0x80 to this register to enable feedback and 0x40 to disable it.
	 */
	private static final int LIGHT_CV = 0x7D;
	private static final int PROTOCOL_CV = 0x6E; // ZS2 protocol config
	/**
	 * findSlot returns this when no slot matches and none is free; it also marks "no free slot
	 * seen yet" inside its loop.
	 */
	private static final int NO_SLOT = -1;

	/**
	 * Slot n occupies indices n*6 to n*6+5 on the slot bus, so the 16 slots cover indices 0 to 95.
	 * For example, slot 3 spans 18 to 23, and its speed byte is at 21.
	 */
	private static final int SLOT_SIZE = 6;
	private static final int SLOT_COUNT = 16;
	private static final int FLAGS_OFFSET = 0;
	private static final int DECODER_OFFSET = 1;
	private static final int CONFIG_OFFSET = 2;
	private static final int FUNCTION_OFFSET = 3;
	/**
	 * The code uses the two ADDRESS offsets for function bits: 1..8 and 9..16 for a primary
	 * address, and 17..24 and 25..32 for a second address.
	 */
	private static final int ADDRESS_LOW_OFFSET = 4;
	private static final int ADDRESS_HIGH_OFFSET = 5;

	/**
	 * Equals SLOT_SIZE * SLOT_COUNT; channel changes at or above this index are not passed to
	 * writeBitPair.
	 */
	private static final int MAX_ADDRESS = 96;

	private static final int DEFAULT_PRIORITY = 9999;

	/**
	 * supportedProtocols starts from decodeProtocols(0) and is replaced whenever the protocol
	 * register is read. requiredProtocols is a copy of the constructor argument and is emptied
	 * once the sets match or a change attempt throws.
	 */
	private final Set supportedProtocols;
	private final Set requiredProtocols;
	private final int decoderFlags;
	private final FunctionListener slotListener;

	public Sx2Controller(Layout layout, ConnectionListener listener,
			Connection connection, Collection protocols, int firstAddress,
			int secondAddress, int decoderFlags, int ... interruptBusses) {
		super(layout, listener, connection, DEFAULT_PRIORITY, firstAddress, secondAddress,
				interruptBusses);
		this.decoderFlags = decoderFlags;
		requiredProtocols = new CopyOnWriteArraySet(protocols);
		supportedProtocols = new CopyOnWriteArraySet(ProtocolHelper
				.decodeProtocols(0));
		// Created here but only registered with the loc manager in finish.
		slotListener = new SlotListener(this);
	}

	void writeDecoder(Locomotive2 loc, DecoderSpec newDecoder) {
		int address = loc.getAddress();
		// Nothing is done unless the locomotive's address is valid for it. An IOException is
		// passed to the sink instead of being thrown.
		if (isValidAddressOf(loc, address)) {
			try {
				boolean written = releaseSlot(newDecoder, address);
				if (written)
					acquireSlot(loc, address);
			} catch (IOException e) {
				getSink().onError(e);
			}
		}
	}

	void changeAddress(Locomotive2 loc, int oldAddress, int newAddress) {
		if (isValidAddressOf(loc, oldAddress)) {
			DecoderSpec decoder = loc.getDecoder();
			try {
				boolean removed = releaseSlot(decoder, oldAddress);
				// A slot is claimed for the new address only when a slot existed for the old one,
				// all of its clearing writes succeeded, and the new address is valid for the
				// locomotive.
				if (removed && isValidAddressOf(loc, newAddress)) {
					acquireSlot(loc, newAddress);
				}
			} catch (IOException e) {
				getSink().onError(e);
			}
		}
	}

	@Override
	protected void finish() throws IOException {
		super.finish();
		// Registry changes start driving slot updates only after the superclass finish has
		// completed.
		getLocManager().addListener(slotListener);
	}

	@Override
	protected void clearQueue() {
		// The listener is removed before the superclass clears, so property changes no longer
		// reach the slot code from this point on.
		getLocManager().removeListener(slotListener);
		super.clearQueue();
	}

	@Override
	protected void configureFeedback(boolean enable) throws IOException {
		int value;
		if (enable) {
			value = 0x80;
		} else {
			value = 0x40;
		}
		sendValue(getControlBus(), LIGHT_CV, value);
		setAutoFeedback(enable);
	}

	private SxBus getSlotBus() {
		// The slot table lives on bus 2 of this port.
		return getBus(2);
	}

	/**
	 * The registers of the command station, such as the light and protocol registers, are on the
	 * first bus.
	 */
	private SxBus getControlBus() {
		return getPrimaryBus();
	}

	private boolean sendValue(SxBus bus, int register, int value) throws IOException {
		return writeBits(bus, register, value);
	}

	private boolean sendCommand(int register, int value) throws IOException {
		return sendValue(getControlBus(), register, value);
	}

	/**
	 * Read-modify-write of the slot's config byte that toggles only bit 1, the light bit, and
	 * keeps the others. Example: a config byte of 0x05 becomes 0x07 with light on and stays 0x05
	 * with light off.
	 */
	private boolean setSlotFlag(int slot, boolean light) throws IOException {
		SxBus bus = getSlotBus();
		int idx = slot * SLOT_SIZE + CONFIG_OFFSET;
		int value = bus.getValue(idx);
		if (light) {
			value |= 2;
		} else {
			value &= ~2;
		}
		return writeBits(bus, idx, value);
	}

	@Override
	public void applyLocoState(Locomotive2 loc) {
		DecoderSpec decoder = loc.getDecoder();
		if (decoder.getProtocol().isSelectrix()) {
			super.applyLocoState(loc);
			return;
		}

		int address = loc.getAddress();
		// Address 0 is skipped. Any negative findSlot result is also skipped, including the
		// encoded free-slot values, so this method never claims a slot.
		if (address == 0)
			return;

		int slot = findSlot(decoder, address);
		if (slot < 0)
			return;

		SxBus bus = getSlotBus();
		int slotIdx = slot * SLOT_SIZE;
		int value = bus.getValue(slotIdx + FUNCTION_OFFSET);
		TrainDirection direction = ProtocolHelper.decodeDirection(value);
		int speed = ProtocolHelper.decodeSpeed(decoder, value);
		speed = adjustSpeed(loc, speed);
		if (loc.getSpeed() != speed)
			updateLocSpeed(loc, speed);
		if (loc.getDirection() != direction)
			updateLocDirection(loc, direction);

		BitVector vector = loc.getFunctionState();

		// Builds the 17-bit primary function vector: bit 0 is the light from config bit 1, bits
		// 1..8 come from the low byte, and bits 9..16 from the high byte. Example: config 0x02,
		// low 0x05 and high 0x01 give 0x1 | 0x0A | 0x200 = 0x20B.
		long lowValues = bus.getValue(slotIdx + CONFIG_OFFSET);
		lowValues &= 2;
		lowValues >>>= 1;
		long highValues = bus.getValue(slotIdx + ADDRESS_LOW_OFFSET);
		highValues <<= 1; // bit 0 is light
		long value3 = bus.getValue(slotIdx + ADDRESS_HIGH_OFFSET);
		value3 <<= 9;

		highValues = lowValues | highValues | value3;

		// The model is only updated when the bus bits differ from the stored bits 0..16.
		if (vector.bitsAt(0, 17) != highValues) {
			sendLocoData(loc, highValues, 17, 0);
		}

		// A second address slot supplies function bits 17..32, with its high byte placed above its
		// low byte. Example: low 0x01 and high 0x02 give 0x201.
		int address2 = loc.getSecondAddress();
		if (address2 > 0) {
			int idx = findSlot(decoder, address2);
			if (idx >= 0) {
				value = bus.getValue(idx * SLOT_SIZE + ADDRESS_LOW_OFFSET);
				long secondValues = bus.getValue(idx * SLOT_SIZE + ADDRESS_HIGH_OFFSET);
				secondValues <<= 8;
				secondValues |= value;
				if (vector.bitsAt(17, 16) != secondValues) {
					sendLocoData(loc, secondValues, 16, 17);
				}
			}
		}
	}

	@Override
	protected boolean setSpeedStep(LocSpeedRequest request, int speedStep)
			throws IOException {
		DecoderSpec decoder = request.getDecoderSpec();
		if (decoder.getProtocol() == Protocol.SELECTRIX)
			return super.setSpeedStep(request, speedStep);

		Locomotive2 loc = request.getLocomotive();
		// Finds the existing slot for this decoder and address, or fills a free one; a negative
		// result means no slot could be found or assigned.
		int slot = acquireSlot(loc, request.getAddress());

		if (slot < 0) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Could not find SX2 slot for loc " + loc.getName2());
			}
			return false;
		}
		// The light is written before the speed byte, and a failed light write aborts the request
		// without touching speed.
		if (request.hasLightChange()) {
			boolean light = request.isLightOn();
			if (!setSlotFlag(slot, light)) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.warning("Could not write light change for loc "
							+ loc.getName2());
				}
				return false;
			}
		}

		SxBus bus = getSlotBus();
		int idx = slot * SLOT_SIZE + FUNCTION_OFFSET;
		int value = ProtocolHelper.encodeSpeed(decoder, speedStep,
				request.isEmergencyStop());
		boolean forward = request.isForward();
		if (forward) {
			// Bit 7 of the speed byte marks forward. Example: an encoded speed of 0x0C becomes
			// 0x8C when moving forward.
			value |= 0x80;
		}
		return writeBits(bus, idx, value);
	}

	@Override
	protected boolean sendFunctions(Locomotive2 loc, int speedStep,
			BitVector vector, int index0) throws IOException {
		DecoderSpec decoder = loc.getDecoder();
		if (decoder.getProtocol() == Protocol.SELECTRIX)
			return super.sendFunctions(loc, speedStep, vector, index0);

		int slot = acquireSlot(loc, speedStep);

		if (slot < 0) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Could not find SX2 slot for loc " + loc.getName2());
			}
			return false;
		}
		boolean changed = false;
		BitVector oldVector = loc.getFunctionState();

		int i = index0;
		// Bit 0 (the light) is kept in the config byte rather than a function byte, so it is
		// written through setSlotFlag and the function bytes then start at bit 1.
		if (i == 0) {
			boolean light = vector.isSet(i);
			if (oldVector.isSet(i) != light) {
				changed |= setSlotFlag(slot, light);
			}
			i = 1;
		}
		SxBus bus = getSlotBus();
		int slotIdx = slot * SLOT_SIZE;
		int value = (int) vector.bitsAt(i, 8);
		// Each byte is written only when its bits differ from the stored function state. The
		// result is true if any write returned true.
		if (oldVector.bitsAt(i, 8) != value) {
			changed |= writeBits(bus, slotIdx + ADDRESS_LOW_OFFSET, value);
		}

		// The high function byte is only used for decoders with more than 8 functions.
		if (getFunctionCount(decoder) > 8) {
			i += 8;
			value = (int) vector.bitsAt(i, 8);
			if (oldVector.bitsAt(i, 8) != value) {
				changed |= writeBits(bus, slotIdx + ADDRESS_HIGH_OFFSET, value);
			}
		}

		return changed;
	}

	/** finds the slot with the specified decoder and address
	 * 
	 * @param decoder the decoder of the slot
	 * @param address the address of the slot
	 * @return -1 if slot not found and no free slot exists; -(free slot + 2)
	 *         if slot not found but a free slot exists; 0..15 slot if found
	 */
	private int findSlot(DecoderSpec decoder, int address) {
		SxBus bus = getSlotBus();
		int freeSlot = -1;
		for (int slot = 0; slot < SLOT_COUNT; slot++) {
			int slotIdx = slot * SLOT_SIZE;
			// A slot whose low flag nibble is zero counts as free, and only the first free slot is
			// remembered. A slot matches only when its decoded DecoderSpec is the same instance
			// (==) and its decoded address is equal.
			int flags = bus.getValue(slotIdx + FLAGS_OFFSET) & 0xf;
			if (flags == 0) {
				if (freeSlot == NO_SLOT)
					freeSlot = slot;
				continue;
			}
			int decoderBits = bus.getPairValue(slotIdx + DECODER_OFFSET);
			boolean loDec = ProtocolHelper.isOdd(decoderBits);
			DecoderSpec decoder2 = ProtocolHelper.decodeProtocol(flags, loDec);
			if (decoder == decoder2) {
				int decoderAddress = ProtocolHelper.decodeAddress(decoder2,
						decoderBits);
				if (decoderAddress == address)
					return slot;
			}
		}
		if (freeSlot == NO_SLOT)
			return NO_SLOT; // no free slot
		// Free slots are encoded as -(slot + 2) so they never collide with -1 or a found slot:
		// free slot 0 gives -2, and free slot 5 gives -7.
		return -freeSlot - 2; // use -2 for index 0,
	}

	private int acquireSlot(Locomotive2 loc, int address) throws IOException {
		int slot = findSlot(loc.getDecoder(), address);
		// A found slot or NO_SLOT is returned unchanged. An encoded free slot is decoded back, for
		// example -7 to 5, and then assigned.
		if (slot >= -1)
			return slot;
		slot = -slot - 2;
		if (assignSlot(slot, loc, address))
			return slot;
		else
			return -1;
	}

	/**
	 * Writes the flag byte first and gives up if that write fails; the remaining writes ignore
	 * their results. For the primary address, the light is folded into bit 1 of the encoded
	 * address, and speed, direction and functions 1..16 are filled in. For the second address, the
	 * speed byte is zero and functions 17..32 are filled in. When the address matches neither,
	 * only the flag byte is written and true is still returned.
	 */
	private boolean assignSlot(int slot, Locomotive2 loc, int address)
			throws IOException {
		if (slot < 0 || slot >= SLOT_COUNT)
			return false;
		boolean result;
		SxBus bus = getSlotBus();
		int slotIdx = slot * SLOT_SIZE;
		DecoderSpec decoder = loc.getDecoder();
		int flags = ProtocolHelper.getSpeedStepCode(decoder, address,
				decoderFlags);
		result = writeBits(bus, slotIdx + FLAGS_OFFSET, flags);
		if (!result)
			return false;
		BitVector vector = loc.getFunctionState();
		int flagCount = ProtocolHelper.encodeAddress(decoder, address);
		if (address == loc.getAddress()) {
			if (vector.isSet(0)) {
				flagCount |= 2;
			}
			// The encoded address is split: its high byte goes to the decoder byte, and its low
			// byte, holding the light bit, goes to the config byte.
			writeBits(bus, slotIdx + DECODER_OFFSET, (flagCount >>> 8) & 0xff);
			writeBits(bus, slotIdx + CONFIG_OFFSET, flagCount & 0xff);
			writeBits(bus, slotIdx + FUNCTION_OFFSET, ProtocolHelper.encodeSpeed(decoder, (int) loc.getSpeed(), false) | ProtocolHelper.encodeDirection(loc.getDirection()));
			writeBits(bus, slotIdx + ADDRESS_LOW_OFFSET, (int) vector.bitsAt(1, 8));
			writeBits(bus, slotIdx + ADDRESS_HIGH_OFFSET, (int) vector.bitsAt(9, 8));
		} else if (address == loc.getSecondAddress()) {
			writeBits(bus, slotIdx + DECODER_OFFSET, (flagCount >>> 8) & 0xff);
			writeBits(bus, slotIdx + CONFIG_OFFSET, flagCount & 0xff);
			writeBits(bus, slotIdx + FUNCTION_OFFSET, 0);
			writeBits(bus, slotIdx + ADDRESS_LOW_OFFSET, (int) vector.bitsAt(17, 8));
			writeBits(bus, slotIdx + ADDRESS_HIGH_OFFSET, (int) vector.bitsAt(25, 8));
		}
		return true;
	}

	private boolean releaseSlot(DecoderSpec decoder, int address)
			throws IOException {
		int slot = findSlot(decoder, address);
		// Only an existing slot is cleared. A negative findSlot result, even one naming a free
		// slot, returns false.
		if (slot >= 0) {
			SxBus bus = getSlotBus();
			int slotIdx = slot * SLOT_SIZE;
			// The bytes are cleared high to low, and the chain stops at the first failed write;
			// the light bit is cleared while the other config bits are kept, and the flag byte is
			// cleared last to free the slot.
			if (writeBits(bus, slotIdx + ADDRESS_HIGH_OFFSET, 0)
					&& writeBits(bus, slotIdx + ADDRESS_LOW_OFFSET, 0)
					&& writeBits(bus, slotIdx + FUNCTION_OFFSET, 0)) {
				return writeBits(bus, slotIdx + CONFIG_OFFSET, bus.getValue(slotIdx
						+ CONFIG_OFFSET) & ~2)
						&& writeBits(bus, slotIdx + FLAGS_OFFSET, 0);
			}
		}
		return false;
	}

	@Override
	protected void onChannelChanged(SxBus bus, int index, int value, int oldValue) {
		// Only indices inside the slot table on the slot bus are handled here; every other change
		// is ignored.
		if (bus == getSlotBus() && index < MAX_ADDRESS) {
			writeBitPair(index, value);
		}
	}

	protected void writeBitPair(int index, int value) {
		SxBus bus = getSlotBus();
		// Maps a bus index to a slot and a byte within it. Example: index 21 is slot 3, byte 3
		// (FUNCTION_OFFSET).
		int slot = index / SLOT_SIZE;
		if (slot >= SLOT_COUNT) {
			logger.config("Could not process outside slot range");
			return;
		}
		int bitPairIdx = index % SLOT_SIZE;
		// Changes to the flag and decoder bytes alone update nothing.
		if (bitPairIdx < 2)
			return;
		int slotIdx = slot * SLOT_SIZE;
		int flags = bus.getValue(slotIdx + FLAGS_OFFSET) & 0xf;
		int decoderBits = bus.getPairValue(slotIdx + DECODER_OFFSET);
		boolean loDec = ProtocolHelper.isOdd(decoderBits);
		DecoderSpec decoder = ProtocolHelper.decodeProtocol(flags, loDec);
		int address = ProtocolHelper.decodeAddress(decoder, decoderBits);
		// The slot's decoder and address are decoded from its own bytes. An address of 0 means
		// there is nothing to update.
		if (address == 0)
			return;
		// Every locomotive registered at this address that uses the same DecoderSpec instance is
		// updated. A primary match takes light, speed, direction and functions 1..16; a
		// second-address match takes only functions 17..32.
		for (Iterator i = getLocInfo(address).iterator(); i.hasNext();) {
			Locomotive2 loc = (Locomotive2) i.next();
			DecoderSpec decoder2 = loc.getDecoder();
			if (decoder2 != decoder)
				continue;
			if (loc.getAddress() == address) {
				switch (bitPairIdx) {
				case CONFIG_OFFSET:
					setLocFunctionState(loc, 0, (value & 2) != 0);
					break;
				case FUNCTION_OFFSET:
					TrainDirection direction = ProtocolHelper.decodeDirection(value);
					int speed = ProtocolHelper.decodeSpeed(decoder, value);
					speed = adjustSpeed(loc, speed);
					if (loc.getSpeed() != speed) {
						updateLocSpeed(loc, speed);
					}
					if (loc.getDirection() != direction) {
						updateLocDirection(loc, direction);
					}
					break;
				case ADDRESS_LOW_OFFSET:
					if (loc.getFunctionState().bitsAt(1, 8) != value) {
						sendLocoData(loc, value, 8, 1);
					}
					break;
				case ADDRESS_HIGH_OFFSET:
					if (loc.getFunctionState().bitsAt(9, 8) != value) {
						sendLocoData(loc, value, 8, 9);
					}
					break;
				}
			} else if (loc.getSecondAddress() == address) {
				switch (bitPairIdx) {
				case ADDRESS_LOW_OFFSET:
					if (loc.getFunctionState().bitsAt(17, 8) != value) {
						sendLocoData(loc, value, 8, 17);
					}
					break;
				case ADDRESS_HIGH_OFFSET:
					if (loc.getFunctionState().bitsAt(25, 8) != value) {
						sendLocoData(loc, value, 8, 25);
					}
					break;
				}
			}
		}
	}

	@Override
	protected boolean handleSignal(SxBus bus, int index, int value) {
		// The protocol register is handled here, with only its low nibble decoded. Returning true
		// keeps the superclass from seeing it.
		if (index == PROTOCOL_CV && bus == getControlBus()) {
			setSupportedProtocols(ProtocolHelper.decodeProtocols(value & 0xf));
			return true;
		}
		return super.handleSignal(bus, index, value);
	}

	private void setSupportedProtocols(Collection protocols) {
		// Replaces the whole set, publishes it, and then compares it with the required protocols.
		if (!supportedProtocols.isEmpty())
			supportedProtocols.clear();
		supportedProtocols.addAll(protocols);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Supported protocols: " + protocols);
		}
		reportProtocols();
		checkRequiredProtocols();
	}

	private void checkRequiredProtocols() {
		// While the required set is non-empty, every protocol report repeats the change attempt.
		// The set is cleared only on a match or an IOException, after which nothing more is done.
		if (!requiredProtocols.isEmpty()) {
			if (supportedProtocols.equals(requiredProtocols)) {
				logger.config("Required and supported loc protocols match");
				requiredProtocols.clear();
			} else {
				try {
					changeProtocols();
				} catch (IOException e) {
					logger
							.severe("Could not change to required protocols");
					requiredProtocols.clear();
				}
			}
		}
	}

	/*
	 * Writes the protocol change sequence to registers 104..106 and resets
	 * them to 0 afterwards.
	 */
	private synchronized void changeProtocols() throws IOException {
		logger.config("Changing loc protocols");
		// The chain stops at the first failed write. Only when all four succeed does the method
		// wait 500 ms and write the resets, whose results are ignored.
		if (sendCommand(106, 0x20) && sendCommand(104, 1) && sendCommand(105, 1)
				&& sendCommand(106, 0xa0)) {
			pause(500L);
			logger.config("Loc protocols changed");
			sendCommand(104, 0);
			sendCommand(105, 0);
			sendCommand(106, 0);
		}
	}

	private void reportProtocols() {
		StringBuilder s = new StringBuilder();
		// Publishes text of the form "Protocols=" followed by the supported protocols.
		s.append("Protocols=");
		ProtocolHelper.appendProtocols(s, supportedProtocols);
		this.publishDeviceText(s.toString());
	}

}
