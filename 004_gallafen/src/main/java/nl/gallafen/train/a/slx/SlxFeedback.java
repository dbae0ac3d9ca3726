/*
 * Drives a Selectrix layout over SLX through a FeedbackRelay it creates, which hands received
 * packets back to dispatchEvent to update the matching bus. Lifecycle hooks start the handler,
 * drain pending messages, switch automatic feedback on at finish and off when the queue is
 * cleared, and stop the handler on reset or disconnect.
 */
package nl.gallafen.train.a.slx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.selectrix.SelectrixBase;
import nl.gallafen.train.selectrix.SxBus;

public final class SlxFeedback extends SelectrixBase {

	private static Logger log = Logger.getLogger(SlxFeedback.class.getName());

	private static final int FEEDBACK_CODE = 109;
	
	private final SlxProtocol handler;
	private final int firstChannel;
	private final int secondChannel;
	
	protected SlxFeedback(Layout layout, ConnectionListener listener, Connection connection,
			int maxLocoAddress, int firstChannel, int secondChannel, int... busSizes) {
		// The accessory range is derived from the first channel's bus size, e.g. 112 gives (112-1)*8 =
		// 888.
		super(layout, listener, maxLocoAddress, (busSizes[firstChannel] - 1) * 8, busSizes);
		this.firstChannel = firstChannel;
		this.secondChannel = secondChannel;
		
		// Created last, after super has set up the buses, since the relay calls back into this
		// object and sizes itself from getBusCount.
		this.handler = new FeedbackRelay(this, connection, listener, getBusCount());
	}
	
	@Override
	protected final SxBus getAccessoryBus() {
		return getBus(firstChannel);
	}

	@Override
	protected final SxBus getFeedbackBus() {
		return getBus(secondChannel);
	}
	
	@Override
	protected void initReset() throws IOException {
		// Start the protocol handler
		handler.start();
	}

	@Override
	protected void initAccessories() throws IOException {
		// Read any pending messages
		if (getSettings().isEnabled()) {
			// The deadline is the current time plus the configured read timeout; everything
			// arriving before it is handled.
			readWithTimeout((long) getReadTimeout());		
		}
	}

	/**
	 * Reads and handles the messages that arrive within the given number of milliseconds.
	 */
	private void readWithTimeout(long timeout) throws IOException {
		handler.readUntil(System.currentTimeMillis() + timeout);
	}

	@Override
	protected void finish() throws IOException {
		// Enable automatic feedback messages
		setFeedbackEnabled(true);
	}

	@Override
	protected void clearQueue() {
		try {
			// Disable automatic feedback messages
			setFeedbackEnabled(false);
		}
		catch (IOException e) {
			log.warning("Could not disable automatic feedback");
		}
		finally {
			super.clearQueue();
		}
	}
	
	@Override
	protected void onReset() {
		// Stop the protocol handler
		handler.stop();
	}

	@Override
	protected void disconnect() {
		// The protocol handler holds the link to the device
		handler.stop();
	}

	@Override
	protected void writeByte(SxBus bus, int address) throws IOException {
		// request returns null after its two-second timeout, in which case no value is applied.
		SlxPacket packet = handler.request(bus.getBusNumber(), address);
		if (packet != null) {
			dispatchEvent(packet);
		}
	}

	@Override
	protected boolean writeBits(SxBus bus, int address, int value)
			throws IOException {
		handler.sendWrite(bus.getBusNumber(), address, value);
		// The local copy is set once the write is sent, without waiting for a reply.
		bus.setValue(address, value);
		return true;
	}

	protected void setFeedbackEnabled(boolean enable) throws IOException {
		// Order matters: address 113 on bus 0 is set to 0 before the mode packets when disabling,
		// and to 1 after them when enabling.
		if (!enable) {
			// Turn automatic feedback off first
			handler.sendWrite(0, 113, 0);
		}
		
		// Send the mode to every bus
		int mode = enable ? 0x04 : 0x05;
		for (int n = getBusCount() - 1; n >= 0; n--) {
			// Capped at 111: 104 channels gives 104, 112 gives 111.
			int last = Math.min(getBus(n).getChannelCount(), 111);
			
			handler.handlePacket(SlxPacket.ofData(n, 113, mode, 0, last));
		}
		
		if (enable) {
			// Turn automatic feedback on
			handler.sendWrite(0, 113, enable ? 1 : 0);
		}
	}

	protected final void dispatchEvent(SlxPacket packet) {
		SxBus bus = getBus(packet.getBus());
		// Packets whose bus number yields no bus are dropped.
		if (bus != null) {
			applyValueChange(bus, packet.getAddress(), packet.getValue());

			if (log.isLoggable(Level.FINER)) {
				log.finer("Event: " + packet);
			}
		}
	}
	
	@Override
	protected boolean handleSignal(SxBus bus, int address, int value) {	        
		// Only these two addresses count as signals, on whichever bus the value arrives.
		if (address == 127 || address == FEEDBACK_CODE) {
			applySignal(value);
			return true;
		}
		
		return false;
	}
	
}
