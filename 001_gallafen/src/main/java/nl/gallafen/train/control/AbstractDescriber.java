package nl.gallafen.train.control;

import nl.gallafen.train.device.NodeList;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.util.ImmutableList;

/**
 * Base handler holding the device type and node list; reports itself unsupported unless
 * overridden.
 */
public abstract class AbstractDescriber implements ProtocolHandler
{
	protected static final MessageAccessor DEFAULT_FORMAT= new MessageAccessor();

	protected final ControlType context;
	protected final NodeList settings;

	protected AbstractDescriber(final ControlType context, final NodeList settings)
	{
		this.context= context;
		this.settings= settings;
	}

	public final ControlType getContext()
	{
		return this.context;
	}
	public final NodeList getSettings()
	{
		return this.settings;
	}

	@Override
	public MessageAccessor getFormat()
	{
		return DEFAULT_FORMAT;
	}

	@Override
	public final String describe(final DeviceAddress address)
	{
		// A node label from the settings takes precedence; otherwise the address is formatted by
		// the current format.
		final var n= this.settings.findNode(address);
		if (n!=null)
			return n.getLabel();
		else
			return getFormat().formatAddress(address);
	}

	@Override
	public boolean isSupported()
	{
		return false;
	}

	/**
	 * Selects the nodes of the settings that serve the given kind of part, source or target.
	 * @return the nodes, or null when this handler offers none for it
	 */
	public abstract ImmutableList select(Object kind);
}
