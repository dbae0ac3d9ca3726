package nl.gallafen.train.control;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.device.DeviceGroup;
import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackPart;

/**
 * Base of the drivers that talk to a device through an input and an output buffer of their own.
 * It follows the connection through open, start, attach, detach, stop and close, and tells its
 * interface what the device reports.
 */
public abstract class BufferedDevice {

	private static final Logger logger = Logger.getLogger(BufferedDevice.class.getName());

	private final AbstractStationInterface assignment;
	protected final byte[] inputBuffer;
	protected final byte[] outputBuffer;
	private volatile boolean open;
	private volatile NodeList nodes = NodeList.EMPTY;
	private volatile DeviceGroup deviceGroup;

	protected BufferedDevice(final AbstractStationInterface assignment, final int inputSize, final int outputSize)
	{
		this.assignment = assignment;
		this.inputBuffer = new byte[inputSize];
		this.outputBuffer = new byte[outputSize];
	}

	/**
	 * The interface this device was made for.
	 */
	public final AbstractStationInterface getAssignment()
	{
		return assignment;
	}

	/**
	 * The layout the interface belongs to.
	 */
	public final Host getModel()
	{
		return assignment.getStation();
	}

	public final boolean isOpen()
	{
		return open;
	}

	/**
	 * Opens the device, starts it and attaches it to the layout; a device already open is left as
	 * it is.
	 */
	public final synchronized void open()
	{
		if (!open)
		{
			open = true;
			onOpen();
			onStart();
			onAttach();
		}
	}

	/**
	 * Detaches the device from the layout, stops and closes it, in the reverse order of open.
	 */
	public final synchronized void close()
	{
		if (open)
		{
			onDetach();
			onStop();
			onClose();
			open = false;
		}
	}

	protected abstract void onOpen();

	protected abstract void onClose();

	/**
	 * Called once the device is open, before it is attached.
	 */
	protected void onStart()
	{
	}

	/**
	 * Called after the device is detached, before it is closed.
	 */
	protected void onStop()
	{
	}

	/**
	 * Called when the device starts following the layout.
	 */
	protected void onAttach()
	{
	}

	/**
	 * Called when the device no longer follows the layout.
	 */
	protected void onDetach()
	{
	}

	/**
	 * Reads again what the device holds.
	 */
	public void refresh()
	{
	}

	/**
	 * Called when the layout is reset.
	 */
	public void onReset()
	{
	}

	public abstract void itemChanged(Item item);

	public abstract void trackChanged(TrackPart track);

	/**
	 * Sends the speed of a vehicle.
	 * @return {@code true} if it was sent
	 */
	protected abstract boolean sendSpeed(LocSpeedInfo trainSpeed, int stateMask);

	/**
	 * Sends the functions or position of a vehicle.
	 * @return {@code true} if it was sent
	 */
	protected abstract boolean sendTarget(LocationTarget service, int eventMask, int stateMask);

	/**
	 * Sends the state of a part as an aspect of the device.
	 * @return {@code true} if it was sent; a device that drives no aspects sends none
	 */
	protected boolean sendAspect(final TrackPart part, final int address, final int state)
	{
		return false;
	}

	/**
	 * Handles a change of state of a part; parts that the device does not drive are only logged.
	 */
	public void handleEvent(final TrackPart part, final State state, final int speed)
	{
		if (logger.isLoggable(Level.FINE)) logger.fine("Not handled: " + part.getName() + " " + state);
	}

	/**
	 * Called before the state of a part is sent to the device.
	 */
	protected void prepareState(final TrackPart part, final State state)
	{
	}

	/**
	 * Called once the device has taken the state of a part: the part is set to it.
	 */
	protected void applyState(final TrackPart part, final State state)
	{
		part.setValue(state);
	}

	/**
	 * The modules the device reports.
	 */
	public final NodeList getNodes()
	{
		return nodes;
	}

	protected final void setNodes(final NodeList nodes)
	{
		this.nodes = nodes;
	}

	protected final void setDeviceGroup(final DeviceGroup group)
	{
		this.deviceGroup = group;
	}

	/**
	 * Shows the version the device reported.
	 */
	protected final void reportVersion(final String version)
	{
		if (logger.isLoggable(Level.CONFIG)) logger.config(assignment.getLabel() + " version " + version);
		assignment.fireMessage(version);
	}

	/**
	 * Tells that the device did not answer.
	 */
	protected final void reportNoResponse()
	{
		logger.warning(assignment.getLabel() + ": no response");
		assignment.fireMessage("");
	}

	/**
	 * Reports a failure of the traffic with the device.
	 */
	public void handleError(final IOException e)
	{
		logger.log(Level.WARNING, assignment.getLabel() + ": " + e.getMessage(), e);
		assignment.fireMessage(e.getMessage());
	}
}
