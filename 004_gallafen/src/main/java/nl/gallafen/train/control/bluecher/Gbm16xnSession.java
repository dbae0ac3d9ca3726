package nl.gallafen.train.control.bluecher;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.StreamSourceAdapter;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.gbm16.Command;
import nl.gallafen.train.accessory.gbm16.DeviceLink;
import nl.gallafen.train.accessory.gbm16.DeviceMessage;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.control.AbstractLocoController;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;

/**
 * Session with a GBM16XN: the sixteen occupancy inputs are read with the fast status request and
 * come in with the fast status events, and are reported as feedback module 1.
 */
public final class Gbm16xnSession extends AbstractLocoController
{
	private static Logger log = Logger.getLogger(Gbm16xnSession.class.getName());

	private static final int BUFFER_SIZE = 256;
	private static final int CHUNK_SIZE = 64;

	/** The sixteen inputs make up one feedback module. */
	private static final int MODULE = 1;
	private static final int CHANNEL_COUNT = 16;

	/** 8 header bytes, 2 per channel, then 3 flag bytes. */
	private static final int FAST_STATUS_SIZE = 8 + CHANNEL_COUNT * 2 + 3;
	private static final int OCCUPANCY_OFFSET = 6;

	private final DeviceIo io;
	private final DeviceLink link;

	public Gbm16xnSession(final Layout layout, final ConnectionListener handler, final Connection net)
	{
		super(layout, handler);
		io = DeviceIo.wrap(net.getOutputStream(),
			new StreamSourceAdapter(net.getInputStream(), BUFFER_SIZE, CHUNK_SIZE, "GBM16XN input"));
		link = new DeviceLink(io, new LinkErrors(), block -> handle((DeviceMessage) block));
	}

	/** Opens the link, logs the device's identity and reads the inputs once. */
	public void initialize() throws IOException
	{
		publishProgressValue(0);
		link.start();
		publishProgressValue(30);
		requestIdentity();
		publishProgressValue(60);
		requestFastStatus();
		publishProgressValue(100);
	}

	@Override
	protected void disconnect()
	{
		link.stop();
		io.closeStreams();
	}

	/** Nothing is kept between sessions. */
	@Override
	protected void onReset()
	{
	}

	private void requestIdentity()
	{
		final DeviceMessage reply = link.request(Command.IDENTIFY);
		if (reply != null && log.isLoggable(Level.CONFIG)) log.config("GBM16XN identity: " + reply);
	}

	private void requestFastStatus()
	{
		final DeviceMessage reply = link.request(Command.FAST_STAT_GET);
		if (reply != null) handleFastStatus(reply);
	}

	/** Runs for unsolicited messages; status events are acknowledged after they are read. */
	void handle(final DeviceMessage event)
	{
		switch (event.getCommand())
		{
			case FAST_STAT_GET: case FAST_STAT_NFC:
				if (isRunning()) handleFastStatus(event);
				link.sendAck(event.emptyAck());
				break;
			default:
				if (event.isEvent()) link.sendAck(event.emptyAck());
				if (log.isLoggable(Level.FINE)) log.fine("Event: " + event);
		}
	}

	private void handleFastStatus(final DeviceMessage status)
	{
		if (status.getPayloadLength() < FAST_STATUS_SIZE)
		{
			log.warning("Fast status message too small: " + status);
			return;
		}
		// One bit per input, input 1 in bit 0.
		setValue(MODULE, status.readShort(OCCUPANCY_OFFSET) & 0xFFFF);
	}

	// Commands

	public void sendGo()
	{
		log.fine("GBM16XN GO");
	}

	public void sendStop()
	{
		log.fine("GBM16XN STOP");
	}

	/** Reads the inputs again; the detector has one module only. */
	public void checkFeedbackModule(final int feedback)
	{
		if (feedback == MODULE) requestFastStatus();
	}

	public void refreshLocomotive(final Locomotive2 loco)
	{
		unsupported("getLocomotive");
	}

	public void sendLocControl(final Locomotive2 loco, final int speed, final TrainDirection dir, final boolean reset)
	{
		unsupported("setLocomotive");
	}

	public void sendLocFunctions(final Locomotive2 loco, final BitVector f)
	{
		unsupported("setFunctions");
	}

	public void refreshAccessory(final Signal signal)
	{
		unsupported("getAccessory");
	}

	public void onAccessoryEvent(final Signal signal, final ReservationState2 reservation)
	{
		unsupported("setSwitch");
	}

	public void setAccessory(final Signal signal, final State state, int length)
	{
		unsupported("setSwitch");
	}

	public void endAccessory(final Signal signal, final State state)
	{
		unsupported("endSwitch");
	}

	/** Link failures end the session like those of any other connection. */
	private final class LinkErrors implements IoErrorListener
	{
		public void onIoError(final IOException error)
		{
			reportError(error);
		}

		public void onDataSent(final ByteData data)
		{
			if (log.isLoggable(Level.FINEST)) log.finest("Sent: " + data);
		}
	}
}
