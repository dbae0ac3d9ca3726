/*
 * Drives an HSI-88 feedback device. initialize opens the session, asks for the version and sends
 * the module configuration, retrying once, while packets the session passes on arrive through
 * handle and update the module count or the feedback values. The module count is written from the
 * reply path and cleared by onReset, hence volatile. Locomotive and accessory commands go to
 * unsupported, and go and stop only log.
 */
package nl.gallafen.train.control2;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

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

public final class Hsi88Driver extends AbstractLocoController
{
	private static Logger log = Logger.getLogger(Hsi88Driver.class.getName());

	private final Hsi88Connection session;
	private final FeedbackCount config;
	private volatile int moduleCount;
	
	public Hsi88Driver(final Layout layout, final ConnectionListener handler,
		final Connection net, final FeedbackCount count)
	{
		super(layout, handler);
		
		// Without a configuration, the number of table entries becomes the first FeedbackCount
		// argument, with zero for the other two.
		config=count==null ? createConfig() : count;
		// The session forwards each packet it processes back to handle.
		session=new Hsi88Session(this, net, handler);
	}
	
	private FeedbackCount createConfig()
	{
		return new FeedbackCount(getTableEntries().size(), 0, 0);
	}

	/** Initializes the HSI-88. */
	public void initialize() throws IOException
	{
		publishProgressValue(0);
		session.open();
		publishProgressValue(20);
		
		// Get version
		requestVersion();
		publishProgressValue(40);
		
		// Send the configuration, and retry once if it failed
		if (isRunning() && !checkConfig())
		{
			pause(500L);
			publishProgressValue(70);
			if (checkConfig()) log.config("Initalization in two steps");
			else
			{
				log.warning("Could not initialize");
			}
		}
		
		publishProgressValue(100);
	}

	@Override
	protected void disconnect()
	{
		session.close();
	}
	
	public int getModuleCount()
	{
		return moduleCount;
	}

	/** Forgets the module total the device reported. */
	@Override
	protected void onReset()
	{
		moduleCount=0;
	}

	private boolean checkConfig() throws IOException
	{
		final boolean ok;
		
		// Send config, wait for answer
		final int left = config.getLeft();
		final int middle = config.getMiddle();
		final int right = config.getRight();
		final Dsi2Packet reply = session.sendWithRetry(Dsi2Packet.ofData(MessageType.CONFIG, left, middle, right));
		if (reply==null) ok=false;
		else
		{
			// Success means the module total echoed in byte 1 of the reply equals
			// config.getTotal(). The received count is stored by handleTotalModules even when they
			// differ.
			final int sentCount=config.getTotal();
			final int receivedCount = handleTotalModules(reply);
			if (sentCount==receivedCount) ok=true;
			else
			{
				ok=false;
				if (log.isLoggable(Level.WARNING)) log.warning(receivedCount+" modules received, while "+sentCount+" sent.");
			}
		}
			
		return ok;
	}
	
	private void requestVersion() throws IOException
	{
		final Dsi2Packet reply = session.request(MessageType.VERSION);
		if (reply!=null) handleVersion(reply);
	}
	
	private void requestModules() throws IOException
	{
		final Dsi2Packet reply = session.request(MessageType.MODULES);
		if (reply!=null) handleFeedbacks(reply);
	}
	
	/**
	 * Entry point for packets passed on by the session. Feedback packets are applied only while
	 * running; version and config packets use the same handlers as direct replies.
	 */
	void handle(final Dsi2Packet query)
	{
		final MessageType type=query.getType();
		switch (type)
		{
			case MODULES: case INPUT:
				if (isRunning()) handleFeedbacks(query);
				break;
			
			case VERSION: log.fine("Version via event"); handleVersion(query); break;
			case CONFIG: log.fine("Config via event"); handleTotalModules(query); break;
			default:
				if (log.isLoggable(Level.INFO)) log.info("Unknown message: "+query);
		}
	}
	
	private void handleVersion(final Dsi2Packet query)
	{
		final String version = query.getText();
		publishDeviceText(version);
		if (log.isLoggable(Level.CONFIG)) log.config("HSI-S88 version: "+version);
	}
	
	private int handleTotalModules(final Dsi2Packet query)
	{
		// Byte 1 holds the module total, read unsigned, so 0 to 255.
		final int count = query.getUnsignedByte(1);
		this.moduleCount=count;
		if (log.isLoggable(Level.FINE)) log.fine("Total module count="+moduleCount);
		return count;
	}

	private void handleFeedbacks(final Dsi2Packet query)
	{
		final int length=query.length();
		final int count=query.getUnsignedByte(1);
		// Layout is type byte, count byte, then three bytes per module; a count of 2 needs at
		// least 8 bytes. Shorter packets are dropped with a warning.
		if (length<2+3*count)
		{
			log.warning("Feedback message to small: "+query);
			return;
		}
			
		// Each module: module number, high byte, low byte
		int i=2;
		// Modules beyond the configured total are skipped even when the packet carries them.
		final int maxModule=Math.min(count, config.getTotal());
		for (int module=0; module<maxModule; module++)
		{
			// Arguments are evaluated left to right, so the three i++ reads take module number,
			// high byte and low byte in order; high 0x01 and low 0x80 give the value 0x0180, which
			// is 384.
			setValue(query.getUnsignedByte(i++),
				(query.getUnsignedByte(i++)<<8)|query.getUnsignedByte(i++));
		}
		log.finer("Feedbacks processed");
	}

	// Commands
	
	public void sendGo()
	{
		// Only logs; no packet is sent.
		log.fine("HSI88 GO");
	}
	
	public void sendStop()
	{
		log.fine("HSI88 STOP");
	}

	public void checkFeedbackModule(final int feedback)
	{
		if (log.isLoggable(Level.FINE)) log.fine("Check feedback module "+feedback);
	}
	
	/**
	 * Polls the device directly. Unlike packets arriving through handle, the reply is applied
	 * without checking isRunning.
	 */
	public void checkFeedbacks() throws IOException
	{
		requestModules();
		log.fine("Check feedbacks");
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

	/** Reservations are ignored. */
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
}
