package nl.gallafen.train.control.dtc;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractLocoController;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.layout.Turntable;
import nl.gallafen.train.message2.CommandCode;
import nl.gallafen.train.message2.DtcCommand;
import nl.gallafen.train.message2.Message;
import nl.gallafen.train.message2.MessageHandler;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.TurntablePosition;

/**
 * Session with the DTC turntable controller, on the DTC message link: it turns the turntable,
 * stops and resets it, and switches the polarity when the turntable passes the polarity offset.
 * The controller numbers its positions from 1; when it reports a number of sensors, turntable
 * steps are scaled to sensor positions.
 */
public final class DtcSession extends AbstractLocoController
{
	private static Logger log = Logger.getLogger(DtcSession.class.getName());

	/** Every command is sent with this op code; the command code goes in the address byte. */
	private static final int OP_CODE = 193;

	/** Positions from here up are not sent to the controller. */
	private static final int MAX_POSITION = 63;

	private final MessageHandler handler;

	/** Position offset from which the polarity is inverted, negative when disabled. */
	private final int polarityOffset;

	private volatile Turntable turntable;
	private volatile boolean inverted;
	private volatile int sensors;

	public DtcSession(final Layout layout, final ConnectionListener listener, final Connection net,
		final int polarityOffset)
	{
		super(layout, listener);
		this.handler = new MessageHandler(net, this::reportError, message -> handle((Message) message));
		this.polarityOffset = polarityOffset;
	}

	/** Opens the link, reads the version and the turntable status and switches the events on. */
	public void initialize()
	{
		publishProgressValue(0);
		handler.open();
		publishProgressValue(20);
		requestVersion();
		publishProgressValue(40);
		requestStatus();
		publishProgressValue(80);
		request(DtcCommand.EVENTS_ON);
		publishProgressValue(100);
	}

	@Override
	protected void disconnect()
	{
		request(DtcCommand.EVENTS_OFF);
		handler.close();
	}

	@Override
	protected void onReset()
	{
		handler.initialize();
	}

	private Message request(final CommandCode command, final int... data)
	{
		return handler.send(Message.createWithData(OP_CODE, command, data));
	}

	private void requestVersion()
	{
		final Message reply = request(DtcCommand.VERSION);
		if (reply != null) handleVersion(reply);
	}

	private void requestStatus()
	{
		final Message reply = request(DtcCommand.STATUS);
		if (reply != null) handleStatus(reply);
	}

	/** Runs for the messages the controller sends by itself. */
	void handle(final Message event)
	{
		switch (DtcCommand.fromCode(event.getAddress()))
		{
			case CHANGE: case STATUS:
				handleStatus(event);
				break;
			case POLARITY:
				if (event.getLength() > 0) inverted = event.getValue(0) != 0;
				break;
			case RESET:
				publishStatus(InterfaceStatus.GO);
				break;
			case STOP:
				publishStatus(InterfaceStatus.STOP);
				break;
			case VERSION:
				handleVersion(event);
				break;
			default:
				log.warning("Unknown event: " + event);
		}
	}

	private void handleVersion(final Message message)
	{
		final int length = message.getLength();
		if (length < 3)
		{
			log.warning("Version message to small: " + length);
			return;
		}
		final Version version = Version.of(message.getValue(0), message.getValue(1), message.getValue(2));
		// The sensor count is optional; 0 keeps steps and positions one to one.
		sensors = length > 3 ? message.getValue(3) : 0;
		final StringBuilder text = new StringBuilder(32);
		text.append("Firmware=");
		version.appendTo(text, "");
		if (sensors > 0) text.append(", Sensors=").append(sensors);
		publishDeviceText(text.toString());
	}

	private void handleStatus(final Message message)
	{
		final int length = message.getLength();
		if (length < 2)
		{
			log.warning("Status message to small: " + length);
			return;
		}
		final int direction = message.getValue(0); // 0=stopped, 1=cw, 2=ccw, 3=emergency break
		final int position = message.getValue(1); // 1..
		if (position <= 0) return;
		final Turntable current = turntable;
		final int steps = current != null ? current.getLock().getSlotCount() : 0;
		final int step = sensors == 0 || steps == 0 ? position - 1 : (position - 1) * steps / sensors;
		if (log.isLoggable(Level.FINER)) log.finer("Turntable position=" + position + ", status=" + direction);
		if (direction == 3) log.warning("Turntable emergency break");
		if (current != null && direction != 3)
		{
			publishEvent(current, TurntablePosition.of(step, direction == 0 ? current.getDrive().isClockwise() : direction == 1));
		}
		if (steps > 0) autoPolarity(step, steps);
	}

	/**
	 * Half the steps lie on each side of the offset; with 48 steps and offset 10, steps below 10
	 * or from 34 up are inverted.
	 */
	private void autoPolarity(final int step, final int max)
	{
		final int offset = polarityOffset;
		if (offset < 0 || offset >= max) return;
		final int half = max >> 1;
		final boolean inverse = offset < half
			? step < offset || step >= offset + half
			: step < offset && step >= offset - half;
		if (inverse != inverted) setPolarity(inverse);
	}

	private boolean setPolarity(final boolean active)
	{
		if (request(DtcCommand.POLARITY, active ? 1 : 0) == null)
		{
			log.warning("Could not set polarity to " + (active ? "Inverted" : "Normal"));
			return false;
		}
		inverted = active;
		return true;
	}

	// Commands

	/** A reset lets the turntable run again. */
	public void sendGo()
	{
		if (request(DtcCommand.RESET) != null) publishStatus(InterfaceStatus.GO);
	}

	/** A normal stop (mode 2); mode 1 is the emergency stop. */
	public void sendStop()
	{
		if (request(DtcCommand.STOP, 2) != null) publishStatus(InterfaceStatus.STOP);
	}

	public void checkFeedbackModule(final int feedback)
	{
		unsupported("checkFeedbacks");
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

	/** The turntable position is read again. */
	public void refreshAccessory(final Signal signal)
	{
		if (signal instanceof Turntable)
		{
			turntable = (Turntable) signal;
			requestStatus();
		}
	}

	public void onAccessoryEvent(final Signal signal, final ReservationState2 reservation)
	{
	}

	/**
	 * Turns to the step of the position, scaled to the sensors the controller reported; the
	 * controller counts from 1.
	 */
	public void setAccessory(final Signal signal, final State state, int length)
	{
		final Address address = signal.getAddress();
		if (!(signal instanceof Turntable) || !(state instanceof TurntablePosition) || address == null
			|| address.getNumber() == 0)
		{
			unsupported("setSwitch");
			return;
		}
		final Turntable table = (Turntable) signal;
		final TurntablePosition position = (TurntablePosition) state;
		turntable = table;
		final int steps = table.getLock().getSlotCount();
		final int index = sensors == 0 || steps == 0 ? position.getStep() : position.getStep() * sensors / steps;
		if (index < MAX_POSITION)
		{
			turnTo(index + 1, position.isClockwise());
		}
	}

	private boolean turnTo(final int position, final boolean cw)
	{
		final int direction = cw ? 1 : 2;
		if (log.isLoggable(Level.FINE)) log.fine("Turn to position=" + position + ", status=" + direction);
		if (request(DtcCommand.TURN, direction, position, 0) == null)
		{
			log.warning("Could not write turntable message to interface ");
			return false;
		}
		return true;
	}

	public void endAccessory(final Signal signal, final State state)
	{
	}
}
