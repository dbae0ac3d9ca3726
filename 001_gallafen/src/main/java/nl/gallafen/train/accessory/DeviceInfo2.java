package nl.gallafen.train.accessory;

import java.net.InetAddress;

import nl.gallafen.app.Version;
import nl.gallafen.net.Host;
import nl.gallafen.train.protocol.operator.DeviceType;
import nl.gallafen.util.ImmutableList;

/**
 * Reply of discovery of accessory device.
 *
 */
public final class DeviceInfo2 extends Host
{
	/**
	 * Port of the accessory device; discovery itself is built with the values passed to
	 * DiscoveryRequest.
	 */
	public static final int port = 11092;

	private final DeviceType deviceType;
	private final Version version;

	protected DeviceInfo2(final DeviceType deviceType, final Version version, final InetAddress src)
	{
		super(src);
		this.deviceType = deviceType;
		this.version = version;
	}

	/**
	 * @return device type
	 */
	public DeviceType getDeviceType()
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
	public String getLabel()
	{
		return deviceType+ " v"+version;
	}

	/**
	 * Generates request for discovering accessory devices.
	 * @param expectedType expected device type
	 * @return request
	 */
	static public final ImmutableList discover(final DeviceType expectedType, final int timeout, final int attempts, final int maxHosts)
	{
		return discoverWithFlags(expectedType, 0, timeout, attempts, maxHosts);
	}

	/**
	 * Generates request for discovering accessory devices.
	 * @param expectedType expected device type
	 * @param minMajor minimal major version number, or 0
	 * @return request
	 */
	static public final ImmutableList discoverWithFlags(final DeviceType expectedType, final int minMajor, final int timeout, final int attempts, final int maxHosts)
	{
		// A minMajor of 0 disables the version filter.
		return new DiscoveryRequest(7, 16,  expectedType, minMajor).discover(timeout, 0, attempts, maxHosts);
	}
}
