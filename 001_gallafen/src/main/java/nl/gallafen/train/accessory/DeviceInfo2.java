package nl.gallafen.train.accessory;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.links.DiscoveredHost;
import nl.gallafen.util.ImmutableList;

/**
 * Reply of discovery of accessory device.
 *
 */
public final class DeviceInfo2 extends DiscoveredHost
{
	/**
	 * Port of the accessory device; discovery itself is built with the values passed to
	 * DiscoveryRequest.
	 */
	public static final int port = 11092;

	private final AccessoryType deviceType;
	private final Version version;

	protected DeviceInfo2(final AccessoryType deviceType, final Version version, final InetAddress src)
	{
		super(src);
		this.deviceType = deviceType;
		this.version = version;
	}

	/**
	 * @return device type
	 */
	public AccessoryType getDeviceType()
	{
		return deviceType;
	}

	/**
	 * @return version
	 */
	public Version getVersion()
	{
		return version;
	}

	@Override
	public String describe()
	{
		return deviceType+ " v"+version;
	}

	/**
	 * Generates request for discovering accessory devices.
	 * @param expectedType expected device type
	 * @return request
	 */
	static public final ImmutableList discover(final AccessoryType expectedType, final int timeout, final int attempts, final int maxHosts)
	{
		return discoverWithFlags(expectedType, 0, timeout, attempts, maxHosts);
	}

	/**
	 * Generates request for discovering accessory devices.
	 * @param expectedType expected device type
	 * @param minMajor minimal major version number, or 0
	 * @return request
	 */
	static public final ImmutableList discoverWithFlags(final AccessoryType expectedType, final int minMajor, final int timeout, final int attempts, final int maxHosts)
	{
		// A minMajor of 0 disables the version filter.
		return new DiscoveryRequest(7, 16,  expectedType, minMajor).toCommand(timeout, 0, attempts, maxHosts);
	}
}
