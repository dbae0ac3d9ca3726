package nl.gallafen.train.accessory;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.AbstractStationInterface;
import nl.gallafen.train.control.BufferedDevice;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.LocSpeedInfo;
import nl.gallafen.train.control.LocationTarget;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.protocol.operator.Opcode;

/**
 * Handler of an accessory control unit.
 *
 */
public abstract class AbstractDevice extends BufferedDevice {

	private static final Logger logger = Logger.getLogger(AbstractDevice.class.getName());
	private final AccessoryType deviceType;
	protected final RequestClient client;
	private volatile Version version;

	protected AbstractDevice(final Connection connection, final AbstractStationInterface assignment, final AccessoryType deviceType, final int timeout, final boolean useTrainNumbers)
	{
		// Reserves buffers of 16384 and 2048 in the buffered base device; responses are routed to
		// handleResponse through the request client.
		super(assignment, 16384, 2048);
		this.deviceType = deviceType;
		client = new RequestClient(connection, assignment.getOwner(), packet -> handleResponse((Packet)packet), timeout, useTrainNumbers);
	}

	/**
	 * Returns the version of accessory device firmware, or {@code null} if unknown.
	 */
	public final Version getVersion()
	{
		return version;
	}

	/**
	 * Tries to see whether specified version is recent enough to support some function.
	 * @param major lowest major version
	 * @param minor lowest minor version
	 */
	public boolean isCompatible(final int major, final int minor)
	{
		final Version current = getVersion();
		// An unknown version, before or without a valid INFO reply, never counts as compatible.
		return (current == null) ? false : current.isAtLeast(major, minor);
	}

	@Override
	protected void onOpen()
	{
		client.open();
		// Version is requested right after the client opens so that getVersion reflects the
		// connected firmware.
		requestVersionInfo();
	}

	@Override
	protected void onClose()
	{
		client.close();
	}

	@Override
	public final void itemChanged(final Item item)
	{
		// ignore
	}

	@Override
	public final void trackChanged(final TrackPart track)
	{
		// ignore
	}

	/**
	 * Should handle packet after it has been correctly received.
	 * @param packet accessory request packet
	 */
	protected abstract void handleResponse(Packet packet);

	@Override
	protected boolean sendSpeed(final LocSpeedInfo trainSpeed, final int stateMask)
	{
		return false;
	}

	@Override
	protected boolean sendTarget(final LocationTarget service, final int eventMask, final int stateMask)
	{
		return false;
	}

	/**
	 * Sends request and logs a non-zero status reported in the response.
	 * @return {@code true} if a response was received
	 */
	protected final boolean sendChecked(final Opcode opcode, final int... args)
	{
		// A null packet means no response arrived within the client's retry window.
		final Packet packet = client.sendRequest(opcode, args);
		if (packet != null)
		{
			if (packet.getArgCount() > 0)
			{
				// The first argument of a response is taken as a status; zero means success and
				// anything else is only logged.
				final int status = packet.getArgAt(0);
				if (status != 0 && logger.isLoggable(Level.WARNING)) logger.warning("Error " + status + " for opcode " + opcode);
			}
			return true;
		}
		return false;
	}

	/**
	 * Requests the device type and version information.
	 */
	protected final void requestVersionInfo()
	{
		final Packet packet = client.sendRequest(Opcode.INFO);
		if (packet != null)
		{
			handleVersionInfo(packet);
		}
		else
		{
			reportNoResponse();
		}
	}

	/**
	 * Should be called to handle version info packet, typically as a result of a {@code requestVersionInfo} request.
	 * @throws IOException if incorrect device type
	 */
	protected final void handleVersionInfo(final Packet packet)
	{
		// Any throwable, including the checked IOException for a wrong device type, is rethrown
		// unchecked so callers need not declare it.
		try
		{
			if (packet.getOpcode() != Opcode.INFO)
			{
				logger.warning("Illegal version info response");
				return;
			}
			final int length = packet.getArgCount();
			// At least four arguments are needed: type, major, minor and patch.
			if (length < 4)
			{
				logger.warning("Version info response too short " + length);
			}
			else
			{
				final int reportedType = packet.getArgAt(0);
				if (reportedType != deviceType.getValue())
				{
					// A device of another type aborts handling, leaving the version unchanged.
					throw new IOException("Incorrect device type " + reportedType);
				}
				final Version v = Version.of(packet.getArgAt(1), packet.getArgAt(2), packet.getArgAt(3));
				// The volatile field lets other threads see the new version without locking.
				version = v;
				reportVersion(v.formatWith(""));
			}
		}
		catch (final Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Returns name of accessory module, if any.
	 * @return name, or {@code null} if module does not exist
	 */
	protected final String getModuleName(final int index)
	{
		final Packet response = client.sendRequest(Opcode.GET_MODULE_NAME, index);
		if (response != null)
		{
			return response.getArgString(0);
		}
		return null;
	}

	/**
	 * Sets name of accessory module.
	 * @return {@code true} if successful
	 */
	protected final boolean setModuleName(final int index, final String name)
	{
		return client.sendWithText(Opcode.SET_MODULE_NAME, name, index)!=null;
	}

	/**
	 * Returns null when there is no response, fewer than three arguments, or all version parts are
	 * zero or absent.
	 */
	protected final Version getModuleVersion(final int index)
	{
		final Packet response = client.sendRequest(Opcode.GET_MODULE_VERSION, index);
		if (response != null)
		{
			final int length = response.getArgCount();
			if (length > 2)
			{
				// Argument 0 is skipped; the patch is -1 when only three arguments arrive.
				final int high = response.getArgAt(1), low = response.getArgAt(2), patch = (length > 3) ? response.getArgAt(3) : -1;
				if (high > 0 || low > 0 || patch > 0)
				{
					return Version.of(high, low, patch);
				}
			}
		}
		return null;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		// Generic erasure makes this cast unchecked, so the checked exception escapes without a
		// throws clause.
		throw (T)thrown;
	}
}
