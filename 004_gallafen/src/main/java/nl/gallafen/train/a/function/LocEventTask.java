/*
 * Drives a command station through FccCommand and adds decoder extension slots for non-Selectrix
 * locomotives on top of the Selectrix base. A reset reads the version and the primary channel,
 * reconciles the supported protocols with the required ones, and registers a listener that
 * releases slots when a locomotive changes; finish then starts the event timer. Each timer run
 * fills a LocStateBuffer and copies its bus bytes into the SxBus models. Unless only Selectrix is
 * supported, the run also decodes the 32 channel entries into locomotive updates. Slots are
 * requested on demand, cached in locSlots by address, and released on loc changes or expiry.
 */
package nl.gallafen.train.a.function;

import java.io.EOFException;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.control.LocSpeedRequest;
import nl.gallafen.train.control.TaskScheduler;
import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.extslx.ProtocolHelper;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.selectrix.SelectrixBase;
import nl.gallafen.train.selectrix.SxBus;

public final class LocEventTask extends SelectrixBase {

	private static Logger log = Logger.getLogger(LocEventTask.class.getName());
	
	/**
	 * Number of extension slots and channel entries; a slot index from the device at or above this
	 * value means the request failed.
	 */
	private static final int CHANNEL_COUNT = 32;
	
	private static final int MAX_TIMEOUT = 9999;
	private static final int TABLE_SIZE = 824;
	private static final int CMD_PRIMARY_READ = 0x6e;

	private static final int CMD_BLOCK_WRITE = 0x78;
	private static final int CMD_EXTENSION = 0x79;
	private static final int CMD_VERSION = 0x81;

	private static final int OP_REQUEST = 1;
	private static final int OP_RELEASE = 0x02;
	private static final int OP_SPEED = 0x03;
	private static final int OP_4 = 4;
	private static final int OP_SELECT = 5;
	private static final int OP_6 = 6;
	private static final int OP_7 = 7;
	private static final int OP_FUNCTION = 0x13;
	private static final int OP_FUNCTION_GROUP = 0x16;
	
	private final FccCommand protocolWriter;
	private final TaskScheduler eventTimer;
	private final int eventInterval;
	private final int pollDelay;
	private final int accessoryBus;
	private final int feedbackBus;

	private final ChannelTable channels;
	private final ExtensionList locSlots;

	/**
	 * Last published run state; it is published only when it flips.
	 */
	private final AtomicBoolean running = new AtomicBoolean();
	
	private volatile Version version;
	private final int speedSteps;
	/**
	 * Protocols the device reports; the contents are replaced on each primary read.
	 */
	private final Set supportedProtocols;
	/**
	 * Protocols the locomotives need; emptied once they match or the change fails, which stops
	 * further attempts.
	 */
	private final Set requiredProtocols;
	
	private final FunctionListener listener;
	
	
	protected LocEventTask(Layout layout, ConnectionListener listener, Connection connection, 
			int eventInterval, int accessoryBus, int feedbackBus, int speedSteps, Collection protocols) {
		super(layout, listener, MAX_TIMEOUT, TABLE_SIZE, 104, 109);

		channels = new ChannelTable(CHANNEL_COUNT);
		locSlots = new ExtensionList(CHANNEL_COUNT);
		
		protocolWriter = new FccCommand(connection, listener);
		
		// The timer exists only for a positive interval, so startEventTimer and cancelEventTimer
		// must allow null.
		eventTimer = eventInterval > 0 ? new TaskScheduler("Event timer", 8) : null;
		this.eventInterval = eventInterval;
		// Age limit passed to isExpired: 5 without a timer, else 5000 / (interval + 25); for
		// example 75 gives 50 and 175 gives 25.
		pollDelay = eventInterval == 0 ? 5 : 5000/(eventInterval + 25); 
		this.accessoryBus = accessoryBus;
		this.feedbackBus = feedbackBus;
		this.speedSteps = speedSteps;
		this.requiredProtocols = new CopyOnWriteArraySet(protocols);
		this.supportedProtocols = new CopyOnWriteArraySet(ProtocolHelper.decodeProtocols(0));

		// One listener instance, so removeListener in clearQueue finds the one added in initReset.
		this.listener = new LocTaskListener(this);
	}

	private void startEventTimer() {
		if(eventTimer != null) {
			if(eventInterval > 0) {
				// Each start creates a new buffer; every run of this schedule shares it and locks
				// on it while filling and decoding.
				LocStateBuffer task = new LocStateBuffer();
				eventTimer.schedule(eventInterval, new TimerRunnable(this, task));
			}
		}						
	}
	
	/**
	 * Entry point for timer runs; IO failures stop the timer and go to reportError, while other
	 * exceptions are only logged and leave the timer running.
	 */
	void handleMessage(LocStateBuffer buffer) {
		try {
			handleFunctionPacket(buffer);
		}
		catch (EOFException e) {				
			cancelEventTimer();
			reportError(e);
		}
		catch (IOException e) {
			cancelEventTimer();
			log.warning("Events could not be checked:" + e);
			reportError(e);
		
		} catch (Exception e) {
			log.severe("Unexpected exception in event timer task:" + e);
		}
	}
	
	private void cancelEventTimer() {
		if(eventTimer != null && !eventTimer.isStopped()) {
			eventTimer.shutdown(50);
			log.fine("Event timer canceled");
		}
	}
	
	@Override
	protected void initReset() throws IOException {
		readVersion();

		writePrimaryChannel(CMD_PRIMARY_READ);
		checkRequiredProtocols();
		
		if(hasLocomotives())
			getLocManager().addListener(listener);
	}
	
	@Override
	protected void finish() {
		startEventTimer();
	}
	
	@Override
	protected void clearQueue() {
		if(hasLocomotives())
			getLocManager().removeListener(listener);
		
		// The listener is removed first, so no loc change starts a release while the timer is shut
		// down and the queue is cleared.
		cancelEventTimer();
		super.clearQueue();
	}
	
	@Override
	protected final void onReset() {		
		protocolWriter.reset();
	}

	@Override
	protected void disconnect() {
		protocolWriter.close();
	}
	
	/**
	 * Writes a fixed sequence to primary channels 106, 105, 104 and 106; a refused write aborts
	 * with IOException and skips the pause and the reset. After 300 ms the three channels are set
	 * back to 0 without checking the results. Synchronized, so two changes cannot interleave their
	 * writes.
	 */
	private synchronized void changeLocProtocols() throws IOException {
		
		log.config("Changing loc protocols");
		
		if (!writeToPrimary(106, 32)) {
			throw new IOException("Protocol change write failed");
		}
		
		if (!writeToPrimary(105, 1)) {
			throw new IOException("Protocol change write failed");
		}

		
		if (!writeToPrimary(104, 1)) {
			throw new IOException("Protocol change write failed");
		}

		
		if (!writeToPrimary(106, 160)) {
			throw new IOException("Protocol change write failed");
		}
		
		pause(300);
		
		log.config("Loc protocols changed");
		
		writeToPrimary(104, 0);
		writeToPrimary(105, 0);
		writeToPrimary(106, 0);
	}
	
	/**
	 * Does nothing once requiredProtocols is empty. A match or a failed change empties it, so
	 * later primary reads do not retry; setSupportedProtocols also runs this check whenever a new
	 * set arrives.
	 */
	private void checkRequiredProtocols() {		
		if(!requiredProtocols.isEmpty()) {
			if(supportedProtocols.equals(requiredProtocols)) {
				log.config("Required and supported loc protocols match");
				requiredProtocols.clear();
			}
			else {
				try {					
					changeLocProtocols();
					writePrimaryChannel(CMD_PRIMARY_READ);
				} 
				catch (IOException e) {
					log.severe("Could not change to required protocols");
					requiredProtocols.clear();
				}
			}			
		}
	}
	
	/**
	 * Called from the listener, so IO errors go to the sink instead of the caller.
	 */
	protected void handleLocChange(Locomotive2 loc) {
		try {
			releaseLoc(loc);
		}
		catch (IOException e) {
			getSink().onError(e);
		}
	}
	
	@Override
	protected SxBus getAccessoryBus() {
		return getBus(accessoryBus);
	}
	
	@Override
	protected SxBus getFeedbackBus() {
		 return getBus(feedbackBus);
	}

	@Override
	protected boolean writeBits(SxBus bus, int channel, int value) throws IOException {		
		// Bit 0x80 on the channel marks a write; the bus model takes the value only after the
		// device confirms it.
		if (protocolWriter.sendAndCheck(bus.getBusNumber(), channel | 0x80, value)) {
			bus.setValue(channel, value);			 		
			return true;
		}

		return false;
	}

	@Override
	protected void writeByte(SxBus bus, int channel) throws IOException {
		// Clearing bit 0x80 asks for a read; a negative status means no value, and the model stays
		// unchanged.
		int status = protocolWriter.sendAndReadStatus(bus.getBusNumber(), channel & 0x7f, 0);
		if(status >= 0)
			applyValueChange(bus, channel, status);
	}
	
	@Override
	protected boolean handleSignal(SxBus bus, int msg, int fb) {		
		// Only the primary-read response on the primary bus is handled here; its low nibble holds
		// the protocol bits, and true means it was consumed.
		if (msg == CMD_PRIMARY_READ && bus == getPrimaryBus()) {			
			setSupportedProtocols(ProtocolHelper.decodeProtocols(fb & 0x0F));
			return true;
		}

		return false;
	}
	
	private void setSupportedProtocols(Collection protocols) {
		if(!supportedProtocols.isEmpty())
			supportedProtocols.clear();
		
		supportedProtocols.addAll(protocols);
		if(log.isLoggable(Level.CONFIG))
			log.config("Supported protocols: " + protocols);
		
		// Republishes the device text and re-runs the required-protocol check with the new set.
		logProtocols();
		checkRequiredProtocols();
	}
	

	private boolean writeExtension(Extension slot, int operation, int value) throws IOException {
		// The value goes low byte first, so 0x1234 is sent as 0x34 then 0x12; the result is
		// whether the device confirmed.
		return protocolWriter.sendAndCheck(CMD_EXTENSION, operation, slot.getNr(), value & 0xFF, (value>>>8) & 0xFF);
	}
	
	private void readVersion() throws IOException {		
		byte[] data = new byte[7];		
		// Needs more than five bytes back; otherwise version stays null and logProtocols leaves it
		// out.
		if(protocolWriter.sendAndRead(CMD_VERSION, data) > 5) {
			version = Version.of(data[5] & 0xFF, data[4] & 0xFF);	
			logProtocols();
		}
	}
	
	private void logProtocols() {
		StringBuilder builder = new StringBuilder();
		// Read once, so the null check and the append see the same value.
		Version version = this.version;
		if(version != null) {
			builder.append("Version=");
			version.appendTo(builder, false);
			builder.append(", ");
		}
		builder.append("Protocols=");
		ProtocolHelper.appendProtocols(builder, supportedProtocols);
		publishDeviceText(builder.toString());
	}
	
	private Extension requestExtension(Locomotive2 loc, int address) throws IOException {
		DecoderSpec decoder = loc.getDecoder();		
		int encodedAddress = ProtocolHelper.encodeAddress(decoder, address);
		int extra = ProtocolHelper.getSpeedStepCode(decoder, address, speedSteps);

		// The address goes high byte first, followed by the speed step code; the reply is the slot
		// index.
		int index = protocolWriter.sendAndReadStatus(new int[] {CMD_EXTENSION, OP_REQUEST, 
			(encodedAddress>>>8)&0xFF, encodedAddress & 0xFF, extra});
		if(index >= CHANNEL_COUNT) {
			if(log.isLoggable(Level.WARNING))
				log.warning("Could not request extension for loc '" + loc.getName2() + "' on address" + address);
			return null;
		}
		
		// Mapped before the decoder is selected, so the slot stays registered even if selection
		// fails, which is only logged.
		Extension slot = new Extension(index, address, extra);
		locSlots.putMapping(slot);		
		selectDecoder(slot, decoder);
		if(log.isLoggable(Level.CONFIG))
			log.config("Request " + slot);
		return slot;
	}

	private void selectDecoder(Extension slot, DecoderSpec decoder) throws IOException {
		// Only long-address decoders get the select write with flag 1.
		if(ProtocolHelper.hasLongAddress(decoder) && !writeExtension(slot, OP_SELECT, 1)) {
			if(log.isLoggable(Level.WARNING))
				log.warning("Could not select decoder " + decoder);
		}
	}
	
	private void releaseExtension(Extension slot) throws IOException {
		if(log.isLoggable(Level.CONFIG))
			log.config("Release " + slot);

		// The mapping is dropped only when the device confirms; a refused release keeps the slot
		// mapped.
		if (writeExtension(slot, OP_RELEASE, slot.getNr())) {
			if(log.isLoggable(Level.CONFIG))
				log.config(slot + " released");
			
			locSlots.removeMapping(slot);
		}
	}
	
	private void releaseLoc(Locomotive2 loc) throws IOException {		
		// A loc without a slot on its first address is left alone, even if its second address has
		// one.
		int firstSlot = loc.getAddress();
		Extension slot = (Extension)locSlots.getMappingByAddress(firstSlot);
		if(slot == null)
			return;
			
		clearLocState(loc);
		releaseExtension(slot);
				
		int address2 = loc.getSecondAddress();
		if(address2 > 0) {
			slot = (Extension)locSlots.getMappingByAddress(address2);
			if(slot != null)
				releaseExtension(slot);
		}
	}
	
	private void clearLocState(Locomotive2 loc) throws IOException {
		// Sends speed 0 forward with the light off when the loc is moving or f0 is on, then clears
		// all functions if any is set.
		if(loc.getSpeed() != 0 || loc.getFunctionState().isSet(0))
			sendLocControl(loc, 0, TrainDirection.FORWARD, false);
		if(loc.getFunctionState().any()) 
			sendLocFunctions(loc, BitVector.of(0));	
	}
	
	private Extension getOrRequestExtension(Locomotive2 loc, int address) throws IOException {
		// Address 0, an address above maxLocoAddress, or an unsupported protocol yields null,
		// which callers treat as a failed write.
		if (address == 0 || address > maxLocoAddress) {
			if(log.isLoggable(Level.WARNING))
				log.warning("Loc address to high " + address);			
			return null;
		}
		
		DecoderSpec decoder = loc.getDecoder();
		Protocol protocol = decoder.getProtocol();
		if(!supportedProtocols.contains(protocol)) {
			if(log.isLoggable(Level.WARNING))
				log.warning("Protocol not supported " + protocol);
			return null;
		}
		
		Extension slot = (Extension)locSlots.getMappingByAddress(address);
		if (slot == null) {
			slot = requestExtension(loc, address);
		} 
		else {
			int extra = ProtocolHelper.getSpeedStepCode(decoder, address, speedSteps);			
			// A cached slot with a different speed step code is cleared, released and requested
			// again, because the code was fixed when the slot was requested.
			if(slot.getExtra() != extra) {
				clearLocState(loc);
				releaseExtension(slot);				
				slot = requestExtension(loc, address);
			}
		}

		return slot;
	}

	private boolean setExtensionSelect(Extension slot, boolean light, DecoderSpec decoder) throws IOException {
		// Bit 1 is the light and bit 0 marks a long address: light on with a long address sends 3.
		int flag = light ? 2 : 0;
					
		if(ProtocolHelper.hasLongAddress(decoder))
			flag |=1;
		return writeExtension(slot, OP_SELECT, flag);
	}	
	
	@Override
	protected boolean setSpeedStep(LocSpeedRequest request, int speed) throws IOException {
		DecoderSpec d1 = request.getProtocol();		
		Protocol protocol = d1.getProtocol();
		if(protocol == Protocol.SELECTRIX)
			return super.setSpeedStep(request, speed);

		Locomotive2 loc = request.getLocomotive();
		Extension slot = getOrRequestExtension(loc, request.getAddress());		
		if(slot == null)
			return false;
		
		int code = ProtocolHelper.getSpeedStepCode(d1, speed, d1.getSpeedSteps());				
		if(request.hasFunctionChanged()) {
			if(!setExtensionSelect(slot, request.isFunctionOn(), d1)) {
				if(log.isLoggable(Level.WARNING))
					log.warning("Could not write light change for loc " + loc.getName2());
				return false;
			}
		}
	
		if(request.isFunctionCommand()) {
			if(request.isFunctionOn())
				code |= 0x80;

			return writeExtension(slot, OP_FUNCTION, code);
		}
			
		return writeExtension(slot, OP_SPEED, code);	
	}
	
	@Override
	protected boolean sendFunctions(Locomotive2 loc, int address, BitVector functionStates, int startFunction) throws IOException {
		DecoderSpec decoder = loc.getDecoder();		
		if(decoder.getProtocol() == Protocol.SELECTRIX) 
			return super.sendFunctions(loc, address, functionStates, startFunction);
		
		Extension slot = getOrRequestExtension(loc, address);
		if(slot == null)
			return false;
		
		boolean changed = false;
		BitVector oldStates = loc.getFunctionState();
		int offset = startFunction;
		// From start function 0, f0 goes as the light flag and f1 to f16 follow as one group word;
		// otherwise the 16-bit group starts at startFunction.
		if(offset == 0) {
			boolean value = functionStates.isSet(0);
			if(oldStates.isSet(0) != value) 
				changed |= setExtensionSelect(slot, value, decoder);
			offset++;
		}
		
		int value = (int)functionStates.bitsAt(offset, 16);		
		if(oldStates.bitsAt(offset, 16) != value) 
	 		changed |= writeExtension(slot, OP_FUNCTION_GROUP, value);
		
		return changed;
	}
	
	private boolean isSelectrixOnly() {
		// True only when the device supports exactly one protocol and that protocol is Selectrix.
		return supportedProtocols.size() == 1 && supportedProtocols.contains(Protocol.SELECTRIX);
	}
	
	private void handleFunctionPacket(LocStateBuffer buffer) throws IOException {
		// Read before locking, so a change of supported protocols during a pass takes effect on
		// the next run.
		boolean sxOnly = isSelectrixOnly();
		Extension slot = null;
		// The buffer lock covers the transfer and the decoding; the slot release runs after the
		// lock is dropped.
		synchronized (buffer) {						
			if(sxOnly) {
				// Selectrix only: just the bus block at OFFSET_FUNCTIONS is fetched, and the
				// channel table is not decoded.
				handleAccessoryPacket(buffer);
				applyChannels(buffer);
			}
			else {
				// Fetches the whole buffer, the channel table plus the bus block, before both are
				// decoded.
				writeThirdBlock(buffer);
			
				applyChannels(buffer);

				slot = updateChannels(buffer);
			}
		}

		// At most one expired slot is released per pass.
		if (slot != null)
			releaseExtension(slot);		
	}
	
	private void handleAccessoryPacket(LocStateBuffer buffer) throws IOException {		
		protocolWriter.sendPairAndRead(CMD_BLOCK_WRITE, 3, buffer.data, LocStateBuffer.OFFSET_FUNCTIONS, LocStateBuffer.SIZE_BLOCK);
	}
	
	private void writeSecondBlock(LocStateBuffer buffer) throws IOException {
		protocolWriter.sendPairAndRead(CMD_BLOCK_WRITE, LocStateBuffer.OFFSET_FUNCTIONS, buffer.data, LocStateBuffer.OFFSET_ZERO_PUBLIC, LocStateBuffer.OFFSET_FUNCTIONS);
	}
	
	private void writeThirdBlock(LocStateBuffer buffer) throws IOException {
		protocolWriter.sendPairAndRead(CMD_BLOCK_WRITE,
				LocStateBuffer.OFFSET_FUNCTIONS + 3, buffer.data, LocStateBuffer.OFFSET_ZERO_PUBLIC, LocStateBuffer.TOTAL_SIZE);
	}

	private void applyChannels(LocStateBuffer buffer) {
		// Running only if every bus reports its active flag.
		boolean running = true;
		int bCount = getBusCount();		
		for (int bus = 0; bus < bCount; bus++) {			
			SxBus sxbus = getBus(bus);
			int count = sxbus.getChannelCount();			
			for (int i = 0; i < count; i++)			
				applyValueChange(sxbus, i, buffer.readByte(bus, i));
			
			running &= buffer.isActive(bus);
		}
		
		publishRunState(running);
	}
	
	private Extension updateChannels(LocStateBuffer buffer) {
		Extension released = null;
		for(int index = 0; index < CHANNEL_COUNT; index++) {
			Channel channel = channels.getChannel(index);
			
			// Each entry combines a protocol nibble, an address word, a speed byte and a function
			// word; bit 0 of the address word selects the long form, and bit 1 is f0.
			int protocolCode = buffer.readNibble(index);
			int addressWord = buffer.readWord(index);
			DecoderSpec decoder = ProtocolHelper.decodeProtocol(protocolCode, (addressWord & 0x01) != 0);
			// Address 0 is same as disabled
			int address = ProtocolHelper.decodeAddress(decoder, addressWord);
			if(address == 0) {
				channel.reset();
				continue;
			}			
			
			boolean f0 = (addressWord & 0x02)!=0;
			int highWord = buffer.readWordHigh(index);
			// Function bits are shifted up so that bit 0 is f0: a high word of 0x0005 with f0 set
			// gives 0x0B.
			int functions = highWord << 1;
			if(f0)
				functions |= 1;
			
			int rawSpeed = buffer.readByteAt(index);
			int speed = ProtocolHelper.decodeSpeed(decoder, rawSpeed);
			TrainDirection direction = ProtocolHelper.decodeDirection(rawSpeed);
			
			
			// Only changed entries are applied; a loc must share the same decoder instance, and it
			// is updated only where its own state differs.
			if (channel.differs(address, decoder, speed, direction, functions)) {
				boolean changed = false;
				final boolean added = channel.getAddress() != address;
				if(added && log.isLoggable(Level.FINE))
					log.fine("Channel " + index + " added with address " + address);
				
				for(Locomotive2 loc: (Iterable<Locomotive2>)getLocInfo(address)) {
					if(loc.getDecoder() != decoder)
						continue;
					
					if (loc.getAddress() == address) {												
						if (channel.getSpeed() != speed) {									
							// The reported speed goes through adjustSpeed before it is compared
							// with the loc.
							int newSpeed = adjustSpeed(loc, speed);
							if(loc.getSpeed() != newSpeed) {							
								updateLocSpeed(loc, newSpeed);
								changed = true;
							}
						}
						
						if(channel.getDirection() != direction && loc.getDirection() != direction) {
							updateLocDirection(loc, direction);
							changed = true;
						}
			
						if(channel.getFunctionMask() != functions) {
							BitVector masks = loc.getFunctionState();
							// Bits from 0 up to getSpeedSteps(decoder) belong to the first
							// address; the second address holds the next getFunctionCount(decoder)
							// bits from there.
							int addressFunctions = getSpeedSteps(decoder);
							if(masks.bitsAt(0, addressFunctions) != functions) {
								sendLocoData(loc, functions, addressFunctions, 0);
								changed = true;
							}
						}
					} else if (loc.getSecondAddress() == address) {					
						if(channel.getFunctionMask() != functions) {
							BitVector masks = loc.getFunctionState();
							int offset = getSpeedSteps(decoder);
							final int auxCount = getFunctionCount(decoder);
							if(masks.bitsAt(offset, auxCount) != functions) {
								sendLocoData(loc, functions, auxCount, offset);
								changed = true;
							}
						}
					}
				}
				
				// Stored after the loc loop, so the comparisons above still saw the previous
				// values.
				channel.update(address, decoder, speed, direction, functions);
				if(changed && log.isLoggable(Level.FINE))
					log.fine("Changed: " + channel);
			}

			// The extension of the first expired channel is released
			if (channel.isExpired(pollDelay) && released == null) 
				released = (Extension)locSlots.getMapping(index);
		}
				
		return released;
	}

	@Override
	public void sendGo() throws IOException {
		updateRunState(true);
	}

	@Override
	public void sendStop() throws IOException {
		updateRunState(false);
	}
	
	/**
	 * Sends the run flag to every bus under the object lock; the status is published if at least
	 * one bus confirmed.
	 */
	private void updateRunState(boolean run) throws IOException {
		boolean sent = false;
		int bCount = getBusCount();
		synchronized (this) {
			for(int bus = 0; bus < bCount; bus++) 
				sent |= sendChannelRun(bus, run);						
		}
		
		if(sent)
			publishRunState(run);
	}
	
	private void publishRunState(boolean run) {
		// compareAndSet publishes GO or STOP only on a change of state, whether the change comes
		// from a command or a polled buffer.
		if(running.compareAndSet(!run, run))
			publishStatus(run ? InterfaceStatus.GO : InterfaceStatus.STOP);
	}
	
	private boolean sendChannelRun(int bus, boolean run) throws IOException {
		// Channel 0xff carries the run flag: 1 for go, 0 for stop.
		return protocolWriter.sendAndCheck(bus, 0xff, run ? 1 : 0);				
	}
}
