/*
 * Drives Selectrix bus state over an Extended SLX connection. The constructor builds an
 * SlxConnection whose callback hands each received block to dispatchEvent, which stores the value
 * in the state of the packet's bus. Writes go through writeChannel: with automatic feedback on, it
 * waits for the device to echo the write; otherwise it sends without waiting. setFeedback switches
 * this mode by writing 0xA0 or 0x50 to the broadcast address on the feedback bus and then
 * recording the mode in the autoFeedback flag that writeChannel reads.
 */
package nl.gallafen.train.extendedslx;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.selectrix.SelectrixBusState;
import nl.gallafen.train.accessory.selectrix.SelectrixDriver;
import nl.gallafen.train.model.ConfigKey2;
import nl.gallafen.train.model.Decoder;

/**
 * Selectrix driver that talks the Extended SLX protocol.
 */
public class ExtendedSlxDriver extends SelectrixDriver
{
	private final static Logger log = Logger.getLogger(ExtendedSlxDriver.class.getName());
	private static final int BROADCAST_ADDRESS = SlxConnection.BROADCAST_ADDRESS;
	private final SlxConnection connection;
	private final int firstAddress;
	private final int lastAddress;
	/**
	 * Volatile so that a mode set by setFeedback is seen by whichever thread later calls
	 * writeChannel.
	 */
	private volatile boolean autoFeedback;
	
	protected ExtendedSlxDriver(final DeviceIo io, 
			final ExtendedSlxDriverFactory factory, final int deviceAddress, final int busButtons, 
			final int... busAddresses)
	{
		super(factory, deviceAddress, busButtons, busAddresses);
		// Both fields hold bus numbers from the factory, not channel addresses; getBusState looks
		// the state up by them.
		this.firstAddress = factory.getAccessoryBus();
		this.lastAddress = factory.getFeedbackBus();
		// The bus mode sets how many bytes the stream reads per packet: three when it is above 2,
		// else two.
		this.connection = new SlxConnection(io, factory.getErrorListener(), 
				(p)->dispatchEvent((SlxPacket) p), getBusMode());
	}
	
	@Override
	protected final SelectrixBusState getAccessoryBusState(){
		return getBusState(this.firstAddress);
	}
	
	@Override
	protected final SelectrixBusState getFeedbackBusState() {
		return getBusState(this.lastAddress);
	}
		
	/** Starts the Extended SLX connection */
	@Override
	protected void startConnection() {
		this.connection.start();
	}
	
	/**
	 * Initializes the accessories if enabled in the settings, 
	 * else sends the default state
	 */
	@Override
	protected void initAccessories() {
		if(isEnabled(ConfigKey2.INIT_ACCESSORIES))
			send(initAccessoriesMessage());
		else
			sendDefaultState();
	}
	
	@Override
	protected void enableFeedback() {
		setFeedback(true);
	}
	
	@Override
	protected void disableFeedback() {
		// The stream rethrows an IOException unchecked, so it can arrive here undeclared; any
		// other exception is rethrown, and the superclass step in finally runs in every case.
		try {
			setFeedback(false);
		} catch (Exception e) {
			// setFeedback does not declare the IOException caught here
			if(!(e instanceof IOException))
				throw e;
			// If this write failed, setAutoFeedback was never reached, so the flag keeps its
			// previous value.
			log.warning("Could not disable automatic feedback");
		} finally {
			super.disableFeedback();			
		}
	}
	
	@Override
	protected final void shutdown() {
		this.connection.stop();
	}

	private boolean isAutoFeedback() {
		return this.autoFeedback;
	}
	
	protected final void setAutoFeedback(final boolean enabled) {
		this.autoFeedback = enabled;
	}
	
	@Override
	protected final void updateChannel(final SelectrixBusState bus, final int address) 
	{
		// Blocks until a packet with the same bus and address arrives or the response timeout
		// passes; the connection returns null on timeout.
		final var response = this.connection.request(bus.getBusNumber(), address);
		if(response != null) // Otherwise: warning, is logged.
			dispatchEvent(response);
	}
	
	@Override
	protected final boolean writeChannel(final SelectrixBusState bus, final int channelId, final int value) 
	{
		if(isAutoFeedback())
			return this.connection.requestWrite(bus.getBusNumber(), channelId, value) != null;
		else {
			this.connection.send(bus.getBusNumber(), channelId, value);
			return true;
		}
	}
	
	protected final void writeValue(final SelectrixBusState bus, final int address, final int value) {
		// No response is awaited here, so the local bus state is updated directly to match what
		// was sent.
		this.connection.send(bus.getBusNumber(), address, value);
		bus.setValue(address, value);
	}
		
	/**
	 * Enables or disables automatic feedback 
	 */
	protected void setFeedback(final boolean enabled) 
	{
		var value = enabled ? 0xA0 : 0x50;
		writeValue(getFeedbackBusState(), BROADCAST_ADDRESS, value);
		// Set only after the write, so a write that throws leaves the mode unchanged.
		setAutoFeedback(enabled);
	}
	
	/**
	 * Applies a received packet to the state of its bus;
	 * packets for an unknown bus are ignored.
	 */
	protected final void dispatchEvent(final SlxPacket event) 
	{
		// Null for a bus number that has no state, which drops the packet.
		final var bus = getBusState(event.getBus());
		if(bus != null) {
			setChannelValue(bus, event.getAddress(), 
					event.getValue());
			if(log.isLoggable(Level.FINER))
				log.finer("Event: " + event);
		}
	}

	@Override
	protected final boolean supportsMessage(final Decoder decoderEvent) {
		// Returns false for every decoder.
		return false;
	}
}
