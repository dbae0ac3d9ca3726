/*
 * Immutable key combining a device type, a version and a network configuration. equals and
 * hashCode use all three, so instances can serve as map or set keys.
 */
package nl.gallafen.train.micon;

import nl.gallafen.app.Version;
import nl.gallafen.communication.iface.NetworkConfig;

public final class DeviceKey
{
	private final DeviceType deviceType;
	private final Version version;
	private final NetworkConfig address;

	public DeviceKey( DeviceType deviceType, Version version, NetworkConfig address )
	{
		this.deviceType = deviceType;
		this.version = version;
		this.address = address;
	}

	public DeviceType getDeviceType()
	{
		return deviceType;
	}

	public Version getVersion()
	{
		return version;
	}

	public NetworkConfig getAddress()
	{
		return address;
	}

	public boolean isRegistered()
	{
		// True only for types with a positive code, so UNKNOWN is never registered.
		return deviceType.isRegistered();
	}

	@Override public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + deviceType.hashCode();
		result = prime * result + version.hashCode();
		result = prime * result + address.hashCode();
		return result;
	}

	@Override public boolean equals( Object obj )
	{
		if( this == obj ) return true;
		if( obj == null ) return false;
		if( getClass() != obj.getClass() ) return false;
		DeviceKey other = ( DeviceKey )obj;
		// Device types are enum constants, so an identity comparison suffices; versions are
		// compared through sameAs rather than equals.
		return deviceType == other.deviceType 
				&& version.sameAs( other.version ) 
				&& address.equals( other.address );
	}

	@Override public String toString()
	{
		return "\u03bcCON type=" + deviceType + ", version =" + version + ", address: " + address;
	}

}
