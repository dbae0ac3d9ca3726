/*
 * Turns a socket into a session by building a CommandStationClient from the layout, the context
 * and the current feedback base and range, and describes the interface with fixed answers: type
 * DSI2, feedbacks as the only supported control type, and a fixed scale and property schema.
 */
package nl.gallafen.train.control2;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Host;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Request;
import nl.gallafen.train.control.SocketConnection;
import nl.gallafen.train.devices.PropertySchema;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.ControlHandler;
import nl.gallafen.train.model.ControlType;

/**
 * Socket connection to the DSI.
 */
public final class Dsi2Connection extends SocketConnection
{
	/** The default DSI port. */
	public static final int PORT=51400;
	
	public static final int RX_BUFFER_SIZE=1024;

	public static final int TX_BUFFER_SIZE=4096;

	/**
	 * Volatile so a value set from another thread is seen. The ints are copied into the client
	 * when a session is created, so a change only affects sessions built afterwards.
	 */
	private volatile int feedbackBase=0;
	private volatile int feedbackRange=128;

	public Dsi2Connection(final ControlHandler controller)
	{
		super(controller, RX_BUFFER_SIZE, TX_BUFFER_SIZE, PORT, Host.local());					
	}

	public InterfaceType getInterfaceType()
	{
		return InterfaceType.DSI2;
	}

	public boolean supports(ControlType type)
	{
		// Only FEEDBACKS gives true; every other control type is reported as unsupported.
		return type==ControlType.FEEDBACKS;
	}

	@Override
	protected Request createSession(final Connection socket)
	{
		return createConnection(socket);
	}

	protected CommandStationClient createConnection(final Connection socket)
	{
		return new CommandStationClient(getLayout(),
			getContext(),
			socket,
			getFeedbackBase(),
			getFeedbackRange());
	}

	/**
	 * Returns the feedback base value.
	 */
	public int getFeedbackBase()
	{
		return feedbackBase;
	}

	public void setFeedbackBase(final int feedbackBase)
	{
		this.feedbackBase = feedbackBase;
	}

	public int getFeedbackRange()
	{
		return feedbackRange;
	}

	public void setFeedbackRange(final int feedbackRange)
	{
		this.feedbackRange = feedbackRange;
	}

	@Override
	public Scale getScale()
	{
		return Scale.ALIAS_SIXTEEN;
	}

	@Override
	public PropertySchema getPropertySchema()
	{
		return PropertySchema.DEVICE;
	}
}
