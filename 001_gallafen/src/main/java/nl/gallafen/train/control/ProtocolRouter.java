/*
 * Routes decoder, function, accessory, CV and signal commands to a DCC or Motorola driver that
 * both feed one shared MessageScheduler. Speed refreshes for locomotive routes and packets go
 * straight to the scheduler's per-protocol schedule, while queued commands go through the driver
 * chosen by protocol. DCC and Motorola (with MFX sharing the Motorola path) are handled; other
 * protocols are dropped or answered with false. Power, stop and reset are forwarded to the
 * scheduler thread.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.control.dcc.DccDriver;
import nl.gallafen.train.control.dcc.DccSettings;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.Priority;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.DecoderProtocol;
import nl.gallafen.train.motorola.MotorolaEncoder;

/**
 * Routes decoder and accessory commands to the DCC or Motorola driver of a message scheduler.
 */
public final class ProtocolRouter implements SessionHandler {

	private final MessageScheduler scheduler;
	private final ProtocolSet handler;
	private final DccDriver dccDriver;
	private final MotorolaEncoder motorolaDriver;

	/**
	 * Builds its own MessageScheduler on the given sink and error handler; the other constructor
	 * takes a scheduler from the caller.
	 */
	public ProtocolRouter(MessageSink sink, ProtocolSet decoders, DccSettings dccSettings, BusConfig errorHandler) {
		this(new MessageScheduler(sink, errorHandler), decoders, dccSettings);
	}

	public ProtocolRouter(MessageScheduler scheduler, ProtocolSet decoders, DccSettings dccSettings) {
		this.scheduler = scheduler;
		handler = decoders;
		// Both bridges get this router and the same scheduler, so all their output goes through
		// one sender thread.
		dccDriver = new DccBridge(this, dccSettings, scheduler);
		motorolaDriver = new MotorolaBridge(this, scheduler);
	}

	@Override
	public ProtocolSet getProtocols() {
		return handler;
	}

	@Override
	public void stop() {
		scheduler.stop();
	}

	@Override
	public void setPowered(boolean active) {
		// Gates the scheduler: while unpowered its thread sends nothing and sleeps in short idle
		// turns.
		scheduler.setRunning(active);
	}

	@Override
	public void reset() {
		// Does the same as stop: interrupts the scheduler thread.
		scheduler.stop();
	}

	@Override
	public boolean isAccepted(ProtocolType protocol) {
		// MFX counts here, while isFamilyAccepted takes only DCC and Motorola.
		return protocol.isDcc() || protocol.isMotorola() || protocol.isMfx();
	}

	@Override
	public boolean isFamilyAccepted(DecoderProtocol family) {
		return family.isDcc() || family.isMotorola();
	}

	@Override
	public void onEvent(Locomotive item) {
		ProtocolType protocol = item.getDecoderConfig().getProtocol();
		if (isAccepted(protocol)) {
			// Walks the linked AddressList; a route with nodes 3 then 7 calls setSpeed(protocol,
			// 3) and then setSpeed(protocol, 7).
			AddressList node = item.getRoute();
			while (node != null) {
				scheduler.setSpeed(protocol, node.getAddress());
				node = node.getNext();
			}
		}
	}

	@Override
	public void onPacket(DecoderConfig target, int value) {
		ProtocolType protocol = target.getProtocol();
		if (isAccepted(protocol)) {
			// The scheduler puts DCC values in the DCC schedule and MOTOROLA or MFX values in the
			// Motorola schedule.
			scheduler.setSpeed(protocol, value);
		}
	}

	@Override
	public void setDecoderFlag(LocSpeedInfo target, int value) {
		// The target's mode picks the driver; MFX uses the Motorola driver and any other mode is
		// ignored.
		switch (target.getMode()) {
		case DCC:
			dccDriver.queueSpeed(target, value);
			break;
		case MOTOROLA:
		case MFX:
			motorolaDriver.queueSpeed(target, value);
			break;
		default:
			break;
		}
	}

	@Override
	public void setSpeed(LocationTarget target, int address, int value) {
		// The decoder info's protocol picks the driver that queues the functions; other protocols
		// are dropped silently.
		switch (target.getDecoderInfo().getProtocol()) {
		case DCC:
			dccDriver.queueFunctions(target, address, value);
			break;
		case MOTOROLA:
		case MFX:
			motorolaDriver.queueFunctions(target, address, value);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean sendMessage(ProtocolType protocol, int value, int index, Priority priority) {
		// Only DCC can send this message; false tells the caller nothing was sent.
		if (protocol.isDcc()) {
			dccDriver.sendMessage(value, index, priority);
			return true;
		}
		return false;
	}

	@Override
	public boolean setParameter(DecoderProtocol protocol, Address address, boolean state) {
		// DCC is checked before Motorola; any other family returns false.
		if (protocol.isDcc()) {
			dccDriver.queueAccessory(address, state);
			return true;
		}
		if (protocol.isMotorola()) {
			motorolaDriver.queueAccessory(address, state);
			return true;
		}
		return false;
	}

	@Override
	public boolean readCv(DecoderProtocol protocol, int id, int addressType) {
		if (protocol.isDcc()) {
			dccDriver.readCv(id, addressType);
			return true;
		}
		return false;
	}

	@Override
	public boolean sendCommand(TrackPart part, DecoderProtocol family, int id, int value, Priority priority) {
		if (family.isDcc()) {
			// Only DEFAULT and ASPECT accessory types have a DCC command; any other type returns
			// false without sending.
			switch (part.getAccessoryType()) {
			case DEFAULT:
				dccDriver.sendDefault(id, value, priority);
				break;
			case ASPECT:
				dccDriver.sendAspect(id, value, priority);
				break;
			default:
				return false;
			}
			return true;
		}
		return false;
	}

}
