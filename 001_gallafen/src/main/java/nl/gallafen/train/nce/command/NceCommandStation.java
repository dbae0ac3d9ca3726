/*
 * Drives an NCE command station through one NceTransceiver. Every operation is a blocking
 * sendCommand whose reply is checked with isOk. DecoderMappings records the decoder config of each
 * loco, and LOC_CONFIG is sent whenever updateMapping reports a change. Feedback is read by
 * pollStatus, page by page, either from a FeedbackTimer or from outside callers. start opens the
 * link, probes the cab address and reads the version. stop stops the timer before closing the link
 * and then clears the mappings.
 */
package nl.gallafen.train.nce.command;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractCommandStation;
import nl.gallafen.train.control.AccessoryStatus;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.DecoderMappings;
import nl.gallafen.train.control.FeedbackTimer;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.accessory.ControlAction;
import nl.gallafen.train.control.Outcome;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.settings.StationSettings;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.CvRequest;
import nl.gallafen.train.model.CvResponse;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.FunctionMask;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.ProgramState;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.decoder.RouteMode;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.util.concurrent.Priority;

public final class NceCommandStation extends AbstractCommandStation {
	/**
	 * Upper bound on the number of 16-address feedback pages that pollStatus queries.
	 */
	private static final int MAX_PAGE = 63;
	private static final Logger LOG = Logger.getLogger(NceCommandStation.class.getName());

	private final NceTransceiver controller;
	private final StationSettings settings;
	private final DecoderMappings lookup;

	private final FeedbackTimer feedbackTimer;
	private final int feedbackDelay;
	
	private volatile Version versionInfo;
	private volatile boolean feedbackDisabled;
	
	public NceCommandStation(final Connection connection, final NceSettings settings) {
		super(settings, 9999, 2044);
		this.settings = settings;
		controller = new NceTransceiver(connection, settings.getBusConfig(), this::onReply);
		lookup = new DecoderMappings();

		feedbackDelay = settings.getEventInterval();
		// The timer exists only when polling is enabled and the interval is positive. Otherwise it
		// is null, and starting, stopping and checking do nothing.
		feedbackTimer = isPollingEnabled() && feedbackDelay > 0? new FeedbackTimer("Feedback timer", Priority.HIGH, this::checkFeedback): null;
	}

	@Override protected void start() {
		controller.open();
		final NceReply reply = controller.sendCommand(NceCommand.USB_CAB_ADDR, 3);
		// An OK reply to the cab-address probe sets feedbackDisabled, after which pollStatus
		// returns at once.
		feedbackDisabled = reply.isOk();
		requestVersion();
	}
	
	@Override protected void startTimers() { startFeedbackTimer(); }

	@Override protected void stop() {
		stopFeedbackTimer();
		controller.close();
		lookup.clear();
	}
	
	private void startFeedbackTimer() {
		if(feedbackTimer != null && feedbackDelay > 0) feedbackTimer.start(feedbackDelay);
	}

	private void checkFeedback() {
		if(feedbackTimer != null) try {
			pollStatus();
		} catch(final Exception x) {
			//	Polling may pass on undeclared I/O exceptions from the transceiver.
			if(x instanceof EOFException) {
				stopFeedbackTimer();
				handleConnectionError((EOFException) x);
			} else if(x instanceof IOException) {
				stopFeedbackTimer();
				LOG.warning("Feedback could not be checked:" + x);
				handleConnectionError((IOException) x);
			} else LOG.severe("Unexpected exception in feedback timer task:" + x);
		}
	}
	
	private void stopFeedbackTimer() {
		if(feedbackTimer != null && !feedbackTimer.isStopped()) {
			feedbackTimer.stop(100);
			LOG.fine("Feedback timer canceled");
		}
	}
	
	@Override public final void refresh() {
		final NceReply response = controller.sendCommand(NceCommand.MAIN_ENABLE);
		if(response.isOk()) LOG.config("Main enabled");
		// markEnabled runs even when the reply is not OK; only the log line depends on it.
		markEnabled();
	}

	protected final void requestVersion() {
		handleVersion(controller.sendCommand(NceCommand.VERSION));
	}
	
	/**
	 * Addresses at or above the long-address start get bits 0xC000 set. With a start of 128,
	 * address 3 stays 3, and 1234 (0x04D2) becomes 0xC4D2.
	 */
	private int toBusAddress(final int address) { return(address < settings.getLongAddressStart()? address: address | 0xC000); }
	
	@Override public void release(final Locomotive item) { /* No op */ }
	
	@Override public void release(final TrackPart part) {/* No op */}

	@Override protected final boolean setSpeed(final LocSpeedInfo vector, final int speed) {
		final Locomotive item = vector.getLoc();
		final DecoderConfig wanted = vector.getConfig();
		final int address = toBusAddress(vector.getAddress());
		updateLocoState(item, wanted, address);

		final int command, data;
		// Commands 6 and 5 carry data 0. For 14 or 28 steps the speed is scaled to 126,
		// multiplying before dividing, so step 14 of 28 sends 63. Any other resolution sends the
		// speed unchanged with commands 3 and 4.
		if(vector.isDefaultStep()) {
			command = vector.isReverse()? 6: 5;
			data = 0;
		} else {
			final int resolution = wanted.getSpeedSteps();
			if(resolution == 14 || resolution == 28) {
				command = vector.isReverse()? 1: 2;
				data = 126 * speed / resolution;
			} else {
				command = vector.isReverse()? 3: 4;
				data = speed;
			}
		}
		return(controller.sendCommand(NceCommand.LOC_CONTROL, address, command, data).isOk());
	}
	
	private void updateLocoState(final Locomotive item, final DecoderConfig wanted, final int address) {
		// Reconfigures the decoder only when updateMapping reports a change.
		if(!lookup.updateMapping(item, wanted).isUnchanged()) configureLoco(address, wanted);
	}

	protected void configureLoco(final int address, final DecoderConfig wanted) {
		final int resolution = wanted.getSpeedSteps();
		final int speed; 
		// Maps 14 steps to mode 1 and 28 to mode 2; every other count uses mode 3.
		if(resolution == 14) speed = 1;
		else if(resolution == 28) speed = 2;
		else speed = 3;

		controller.sendCommand(NceCommand.LOC_CONFIG, address, speed);
	}
	
	@Override protected boolean setFunctions(final LocationTarget vector, final int address, final int group) {
		final Locomotive item = vector.getVehicle();
		final DecoderConfig wanted = item.getProfile2();
		final int deviceId = toBusAddress(address);
		final FunctionMask mask = vector.getFromPosition();
		final RouteMode mode = wanted.getMode();
		boolean dirty = false;
		
		updateLocoState(item, wanted, deviceId);

		final int value;
		int start;
		// The first block covers 4 functions from group when short groups are used, or 5 functions
		// otherwise. The blocks that follow start right after it, so group 0 without short groups
		// gives blocks at 5, 9, 13 and 21. A block is sent only when lookupPair differs from the
		// same bits of the mask, and dirty records whether any sent command was OK.
		if(group > 0 && mode.usesShortGroups()) {
			start = group + 4;
			value = vector.lookupPair(group, 4);
			if(value != (int) mask.bits(group, 4)) dirty |= 
					controller.sendCommand(NceCommand.LOC_CONTROL, deviceId, 7, value).isOk();
		} else {
			start = group + 5;
			int temp = vector.lookupPair(group, 5);
			if(temp != (int) mask.bits(group, 5)) {
				// Unless the bit order is kept for a nonzero group, bit 0 moves to bit 4 and the
				// other bits shift down one. For example, 0b00001 becomes 0b10000 and 0b00110
				// becomes 0b00011.
				if(group != 0 && mode.keepsBitOrder()) value = temp;
				else value = (temp >>> 1) | (temp & 0x01) << 4;
				dirty |= controller.sendCommand(NceCommand.LOC_CONTROL, deviceId, 7, value).isOk();
			}
		}

		// Commands 8 and 9 each carry four functions, and commands 15 and 16 each carry eight.
		int temp = vector.lookupPair(start, 4);
		if(mask.bits(start, 4) != temp) dirty |= 
				controller.sendCommand(NceCommand.LOC_CONTROL, deviceId, 8, temp).isOk();
		start += 4;
		
		temp = vector.lookupPair(start, 4);
		if(mask.bits(start, 4) != temp) dirty |= 
				controller.sendCommand(NceCommand.LOC_CONTROL, deviceId, 9, temp).isOk();
		start += 4;
		
		temp = vector.lookupPair(start, 8);
		if(mask.bits(start, 8) != temp) dirty |= 
				controller.sendCommand(NceCommand.LOC_CONTROL, deviceId, 15, temp).isOk();
		start += 8;
		
		temp = vector.lookupPair(start, 8);
		if(mask.bits(start, 8) != temp) dirty |= 
				controller.sendCommand(NceCommand.LOC_CONTROL, deviceId, 16, temp).isOk();
		start += 8;
		
		return(dirty);
	}
	
	protected final Address resolveAddress(final Address target, final int rawAddress, final TrackPart part) {
		return(target);
	}
	
	private boolean sendAccessoryCommand(final Address target, final boolean on) {
		// An off request sends nothing and reports false.
		if(!on) return(false);

		final int raw = target.getIndex();
		// The inverted setting flips each address's flag. For example, inverted with isEnabledE
		// true gives false, so signal 4 is sent.
		final boolean extended = settings.isAccessoryInverted() ^ target.isEnabledE();
		final int signal = extended ? 3: 4;
		return(controller.sendCommand(NceCommand.ACCESSORY, raw, signal, 0).isOk());
	}
	
	protected final Outcome sendAccessory(final Address target, final boolean on) {
		return(sendAccessoryCommand(target, on)? Outcome.SUCCEEDED: Outcome.FAILED);
	}

	@Override protected boolean setAccessory(final AccessoryStatus status, final boolean on) {
		return(sendAccessoryCommand(status.getAddressInfo(), on));
	}
	
	@Override protected boolean setAccessoryRaw(final int address, final int data) {
		// Raw writes use mode 5 and pass the caller's data through.
		return(controller.sendCommand(NceCommand.ACCESSORY, address, 5, data).isOk());
	}
	
	@Override public void handleLocoCv(final Locomotive item, final DeviceAddress target,
			final CvRequest request, final CvResponse response) {
		final AddressList order = item.getRoute();
		// Without a route the address is 0, and on-main writes are then skipped.
		final int address = (order != null) ? order.getAddress() : 0;
		final int cv = request.getNumber();
		
		if(request.isLocal()) {
			setLocalValue(request.getLocalId(), response.getValue());
		} else if(request.isOnMain()) {
			if(address > 0 && response.hasValue()) {
				int deviceId = toBusAddress(address);
				int value = response.getValue();
				// The CV number goes as a high byte and a low byte, so CV 513 sends 2 and 1,
				// followed by the value.
				NceReply reply = controller.sendCommand(NceCommand.POM_LOC, deviceId, new int[] {cv >> 8, cv & 0xFF, value});
				if(!reply.isOk()) reportLocoCv(address, cv, -1);
			}
		} else if(response.isRead()) {
			readDirectCv(address, cv);
		} else if(response.isWrite()) {
			writeDirectCv(address, cv, response.getValue());
		}
	}
	
	@Override public void handleAccessoryCv(final TrackPart part, final DeviceAddress target,
			final CvRequest request, final CvResponse response) {
		final BitChain chain = part.getBitChain();
		final int address = (chain != null) ? chain.getAddress() : 0;
		final int cv = request.getNumber();
		
		if(request.isLocal()) {
			setLocalValue(request.getLocalId(), response.getValue());
		} else if(request.isOnMain()) {
			if(address > 0 && response.hasValue()) {
				int value = response.getValue();
				NceReply reply = controller.sendCommand(NceCommand.POM_ACCESSORY, address, new int[] {cv >> 8, cv & 0xFF, value});
				if(!reply.isOk()) reportAccessoryCv(address, cv, -1);
			}
		} else if(response.isRead()) {
			readDirectCv(address, cv);
		} else if(response.isWrite()) {
			writeDirectCv(address, cv, response.getValue());
		}
	}

	@Override protected void onProgramMode(final ProgramState state, final int mode) {
		// A nonzero mode means entering. On the programming track, entering disables main before
		// PROG_ENTER, and leaving calls refresh after an OK PROG_EXIT to re-enable main. In any
		// other state, entering while power is off also calls refresh.
		final boolean executive = (mode != 0);
		if(state.isProgrammingTrack()) {
			if(executive) {
				NceReply reply = controller.sendCommand(NceCommand.MAIN_DISABLE);
				if(reply.isOk()) LOG.config("Main disabled");
				reply = controller.sendCommand(NceCommand.PROG_ENTER);
				if(reply.isOk()) setStatus(ControlAction.PROGRAM);
			} else {
				NceReply reply = controller.sendCommand(NceCommand.PROG_EXIT);
				if(reply.isOk()) refresh();
			}

		} else if(executive && !getModel().getPowerState().isOn()) refresh();
	}

	private void writeDirectCv(final int address, final int cv, final int value) {
		final NceReply reply = controller.sendCommand(NceCommand.PROG_WRITE_DIRECT, cv, value);
		if(reply.isOk()) {
			// Each result is reported both as a loco CV and as an accessory CV for the same
			// address; failures report -1.
			reportLocoCv(address, cv, value);
			reportAccessoryCv(address, cv, value);
		} else {
			reportLocoCv(address, cv, -1);
			reportAccessoryCv(address, cv, -1);
		}
	}

	private void readDirectCv(final int address, final int cv) {
		final NceReply response = controller.sendCommand(NceCommand.PROG_READ_DIRECT, cv, new int[0]);
		// Gives -1 unless the reply has length 1.
		final int data = response.hasLength(1) ? response.byteAt(0) : -1;
		reportLocoCv(address, cv, data);
		reportAccessoryCv(address, cv, data);
	}
		
	@Override public void pollStatus() {
		if(feedbackDisabled) return;
		
		final int maxAddress = getFeedbackSize();
		if(maxAddress > 0) {
			// Rounds up to whole 16-address pages, capped at MAX_PAGE. For example, 40 addresses
			// give 3 pages, and page 3 starts at address 32.
			final int pages = Math.min(((maxAddress - 1) >> 4) + 1, MAX_PAGE);
			for(int page = 1; page <= pages; page++) {
				final NceReply response = controller.sendCommand(NceCommand.AIU_STATUS, page);
				// Replies of one byte or less leave that page unchanged.
				if(response.size() > 1) updateFeedback(((page - 1) << 4), 0x10, response.dataAt(0));
			}
		}
	}

	private void handleVersion(final NceReply response) {
		// The version needs three reply bytes; a shorter reply leaves the version text as it was.
		if(response.size() < 3) {
			LOG.warning("Version message does not have enough data");
			return;
		}
		
		final StringBuilder s = new StringBuilder();
		versionInfo = Version.of(response.byteAt(0), response.byteAt(1), response.byteAt(2));
		versionInfo.appendTo(s);
		setVersionText(s.toString());
	}
	
	private void onReply(final NceCommand command, final NceReply event) {}

	@Override protected Outcome execute(final Request r, final boolean onOff) {
		// The cast holds because toRequest returns the target Address unchanged.
		return(sendAccessory((Address) r, onOff));
	}
	
	@Override protected Request toRequest(final Address target, final int address, final TrackPart part) {
		return(resolveAddress(target, address, part));
	}
}
