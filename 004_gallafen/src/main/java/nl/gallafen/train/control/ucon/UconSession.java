package nl.gallafen.train.control.ucon;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.b.manager.Message;
import nl.gallafen.train.b.manager.RequestSender;
import nl.gallafen.train.control.AbstractLocoController;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ConnectionListener;
import nl.gallafen.train.control.InterfaceStatus;
import nl.gallafen.train.micon.DeviceType;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ReservationState2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainDirection;

/**
 * Session with the \u03bcCon-Manager on the booster manager's request and reply messages: it
 * switches the boosters on and off, keeps the manager's watchdog polled and reads the booster
 * diagnostics every channel interval.
 */
public final class UconSession extends AbstractLocoController
{
	private static Logger log = Logger.getLogger(UconSession.class.getName());

	/** The booster number that addresses every booster at once. */
	private static final int ALL_BOOSTERS = 0xff;

	/** Time in milliseconds to wait for one reply; a request gets four times this in all. */
	private static final int TIMEOUT = 25;

	/** The watchdog is written every second. */
	private static final int WATCHDOG_INTERVAL = 1000;

	private final RequestSender sender;

	/** Time in milliseconds between two diagnostics requests, 0 or less when not read. */
	private final int channelInterval;

	private volatile Timer timer;

	public UconSession(final Layout layout, final ConnectionListener listener, final Connection net,
		final int channelInterval)
	{
		super(layout, listener);
		this.sender = new RequestSender(net, this::reportError, event -> handle((Message) event), TIMEOUT);
		this.channelInterval = channelInterval;
	}

	/** Starts reading, reads the version and the boosters and starts the watchdog. */
	public void initialize()
	{
		publishProgressValue(0);
		sender.start();
		publishProgressValue(20);
		final Version version = requestVersion();
		publishProgressValue(60);
		requestBoosters(version);
		publishProgressValue(80);
		startTimer();
		publishProgressValue(100);
	}

	@Override
	protected void disconnect()
	{
		stopTimer();
		request(Command.SET_WATCHDOG, 0);
		request(Command.CLOSE);
		sender.stop();
	}

	@Override
	protected void onReset()
	{
		sender.stop();
		sender.start();
	}

	private Message request(final Command command, final int... data)
	{
		return sender.request(Message.of(command, data));
	}

	private void startTimer()
	{
		final Timer current = new Timer("\u03bcCon-Manager timer", true);
		current.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (request(Command.SET_WATCHDOG, 1) == null) log.warning("Could not write watchdog");
			}
		}, WATCHDOG_INTERVAL, WATCHDOG_INTERVAL);
		if (channelInterval > 0)
		{
			current.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					final Message reply = request(Command.BOOSTER_DIAGNOSTICS, ALL_BOOSTERS);
					if (reply != null) handleCurrents(reply);
				}
			}, channelInterval, channelInterval);
		}
		timer = current;
	}

	private void stopTimer()
	{
		final Timer current = timer;
		timer = null;
		if (current != null) current.cancel();
	}

	/** The reply names the device type first, then the version; null when none came. */
	private Version requestVersion()
	{
		final Message reply = request(Command.INFO);
		if (reply == null) return null;
		final int length = reply.getPayloadLength();
		if (length < 3)
		{
			log.warning("Version info response too short " + length);
			return null;
		}
		final int type = reply.getValueAt(0);
		if (type != DeviceType.MANAGER.getOrdinal())
		{
			log.warning("Incorrect device type " + type);
			return null;
		}
		return Version.of(reply.getValueAt(1), reply.getValueAt(2), length > 3 ? reply.getValueAt(3) : -1);
	}

	/** The reply is one count byte followed by three bytes per booster. */
	private void requestBoosters(final Version version)
	{
		final Message reply = request(Command.BOOSTER_STATUS, ALL_BOOSTERS, 1);
		if (reply == null) return;
		final int boosters = reply.getValueAt(0);
		if (1 + boosters * 3 > reply.getPayloadLength())
		{
			log.warning("Illegal record count in status " + boosters);
			return;
		}
		final StringBuilder text = new StringBuilder(32);
		if (version != null)
		{
			text.append("Manager v");
			version.appendTo(text, "");
			text.append(" | ");
		}
		text.append(boosters).append(boosters != 1 ? " Boosters" : " Booster");
		publishDeviceText(text.toString());
	}

	/** Runs for the messages the manager sends by itself. */
	void handle(final Message event)
	{
		switch (event.getCommand())
		{
			case BOOSTER_ON:
				handleBoosterEvent(event);
				break;
			case BOOSTER_DIAGNOSTICS:
				handleCurrents(event);
				break;
			default:
				log.config("Unknown event: " + event);
		}
	}

	/** An event for every booster with both sections alike switches the whole layout. */
	private void handleBoosterEvent(final Message event)
	{
		final int length = event.getPayloadLength();
		if (length < 3)
		{
			log.warning("Not enough data in Booster event " + length);
			return;
		}
		final int booster = event.getValueAt(0);
		final int section1 = event.getValueAt(1);
		final int section2 = event.getValueAt(2);
		if (booster == ALL_BOOSTERS && section1 == section2)
		{
			publishStatus(section1 != 0 ? InterfaceStatus.GO : InterfaceStatus.STOP);
		}
	}

	/** One count byte, then per booster its number, the voltage and the currents of its two sections. */
	private void handleCurrents(final Message event)
	{
		final int boosters = event.getValueAt(0);
		if (1 + boosters * 4 > event.getPayloadLength())
		{
			log.warning("Illegal record count in current " + boosters);
			return;
		}
		if (log.isLoggable(Level.FINE))
		{
			for (int i = 0; i < boosters; i++)
			{
				final int offset = 1 + i * 4;
				log.fine("Booster " + event.getValueAt(offset) + ": voltage=" + event.getValueAt(offset + 1)
					+ ", current A=" + event.getValueAt(offset + 2) + ", current B=" + event.getValueAt(offset + 3));
			}
		}
	}

	private boolean setBoostersOn(final boolean on)
	{
		final int level = on ? 1 : 0;
		return request(Command.BOOSTER_ON, ALL_BOOSTERS, level, level) != null;
	}

	// Commands

	/** Switches every booster on. */
	public void sendGo()
	{
		if (setBoostersOn(true)) publishStatus(InterfaceStatus.GO);
	}

	/** Switches every booster off. */
	public void sendStop()
	{
		if (setBoostersOn(false)) publishStatus(InterfaceStatus.STOP);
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

	public void refreshAccessory(final Signal signal)
	{
		unsupported("getSwitch");
	}

	public void onAccessoryEvent(final Signal signal, final ReservationState2 reservation)
	{
	}

	public void setAccessory(final Signal signal, final State state, int length)
	{
		unsupported("setSwitch");
	}

	public void endAccessory(final Signal signal, final State state)
	{
	}
}
