/*
 * Base class for a buffered session that talks to one device through a Connection. The constructor
 * routes every message the connection hands back to the subclass's handleResponse. Opening the
 * session opens the connection and then asks for the INFO reply. That reply checks the device type
 * and stores the firmware version, which supports() reads. The protected helpers send a request
 * and wait for the reply. They treat a null reply as failure. The decoder and accessory change
 * callbacks do nothing, and the speed and frame senders always report false.
 */
package nl.gallafen.train.protocol.operator;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.accessory.BufferedSession;
import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.protocol.ParentSession;

public abstract class AbstractDevice extends BufferedSession
{
	private static final Logger logger = Logger.getLogger(AbstractDevice.class.getName());

	/**
	 * Expected device type; the first byte of the INFO reply must equal its ordinal or
	 * handleVersion throws.
	 */
	private final DeviceType model;
	protected final Connection connection;
	/**
	 * Stays null until handleVersion parses an INFO reply; volatile so that write is visible to
	 * threads that call getVersion or supports.
	 */
	private volatile Version version;

	protected AbstractDevice(DeviceIo io, ParentSession parent,
		DeviceType model, int retryMax, boolean receiveEnabled)
	{
		super(parent, 16384, 2048);

		this.model = model;
		// The lambda casts each incoming message to Packet, so only Packets may reach this
		// callback.
		this.connection = new Connection(io, parent.getContext(),
			msg -> handleResponse((Packet) msg), retryMax, receiveEnabled);
	}

	// ------------------------------------------------------------
	// public methods
	// ------------------------------------------------------------

	public final Version getVersion()
	{
		return version;
	}

	public boolean supports(int maj, int min)
	{
		Version version = getVersion();
		// Always false until the version is known, so a feature check made before the INFO reply
		// arrives fails.
		return (version != null) && version.isAtLeast(maj, min);
	}

	// ---------- implementation of BufferedSession ----------

	@Override
	protected void onOpen()
	{
		// The connection must be open before requestVersion, because the INFO query is sent
		// through it.
		connection.open();
		requestVersion();
	}

	@Override
	protected void onClose()
	{
		connection.close();
	}

	@Override
	public final void decoderChanged(Decoder decoder)
	{
	}

	@Override
	public final void accessoryChanged(Accessory accessory)
	{
	}

	@Override
	protected boolean sendSpeed(LocoAddress id, int speed)
	{
		// Always reports false, for speed here and for frames below.
		return false;
	}

	@Override
	protected boolean sendFrame(Frame2 frame, int option, int value)
	{
		return false;
	}

	// ---------- protected abstract methods ----------

	protected abstract void handleResponse(Packet packet);

	// ---------- protected methods ----------

	protected final boolean sendAndCheck(Opcode opcode, int... tail)
	{
		// A null response means no reply arrived and gives false; any reply gives true.
		Packet response = connection.request(opcode, tail);
		if (response != null)
		{
			int size = response.getPayloadLength();
			if (size > 0) 
			{
				int errorCode = response.getValueAt(0);
				// A non-zero first payload byte is only logged and does not turn the result into
				// false; for example, a reply with payload [3] logs "Error 3" and still returns
				// true.
				if ((errorCode != 0) && logger.isLoggable(Level.WARNING))
				{
					logger.warning("Error " + errorCode + " for opcode " + opcode);
				}
			}
			return true;
		}
		return false;
	}

	protected final void requestVersion()
	{
		Packet response = connection.query(Opcode.INFO);
		if (response != null)
		{
			handleVersion(response);
		}
		else
		{
			// Without an INFO reply the device cannot be identified, so the open is marked as
			// failed.
			openFailed();
		}
	}

	protected final void handleVersion(Packet response)
	{
		try
		{
			Opcode opcode = response.getOpcode();
			// A wrong opcode or a payload shorter than four bytes is only logged and leaves
			// version unchanged.
			if (opcode != Opcode.INFO)
			{
				logger.warning("Illegal version info response");
			}
			else
			{
				int size = response.getPayloadLength();
				if (size < 4)
				{
					logger.warning("Version info response too short " + size);
				}
				else
				{
					int type = response.getValueAt(0);
					// Payload layout: byte 0 is the device type, bytes 1 to 3 are the version
					// parts; for model SC a payload [9, 1, 4, 2] yields Version.of(1, 4, 2).
					if (type != model.getOrdinal())
					{
						throw new IOException("Incorrect device type " + type);
					}
					Version v = Version.of(response.getValueAt(1), response.getValueAt(2), response.getValueAt(3));
					this.version = v;

					setDescription(v.formatWith(""));
				}
			}
		}
		catch (IOException e)
		{
			// Lets the IOException for a wrong device type escape without a throws clause, so it
			// reaches requestVersion's caller unchecked.
			throw sneakyThrow(e);
		}
	}

	protected final String getModuleName(int id)
	{
		Packet response = connection.request(Opcode.GET_MODULE_NAME, id);
		if (response != null)
		{
			// The name is the length-prefixed string at payload offset 0; null means no reply.
			return response.getStringAt(0);
		}
		return null;
	}

	protected final boolean setModuleName(int id, String name)
	{
		// Counts any reply as success, whatever its content.
		return connection.requestWithText(Opcode.SET_MODULE_NAME, name, id) != null;
	}

	protected final Version getModuleVersion(int id)
	{
		Packet response = connection.request(Opcode.GET_MODULE_VERSION, id);
		if (response != null)
		{
			int count = response.getPayloadLength();
			// Version parts sit at payload bytes 1 to 3, with byte 0 skipped; at least three bytes
			// are needed, and a missing fourth gives preview -1.
			if (count > 2)
			{
				int major = response.getValueAt(1);
				int minor = response.getValueAt(2);
				int preview = (count > 3) ? response.getValueAt(3) : -1;

				// A version whose parts are all zero is read as none and gives null; payload [x,
				// 1, 2] yields Version.of(1, 2, -1).
				if ((major > 0) || (minor > 0) || (preview > 0))
				{
					return Version.of(major, minor, preview);
				}
			}
		}
		return null;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to the inferred T is erased, so the original exception is rethrown unchanged;
		// callers write "throw sneakyThrow(e)" to satisfy flow analysis.
		throw (T) thrown;
	}
}
