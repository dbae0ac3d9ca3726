/*
 * Immutable value pairing a numeric decoder address with a DecoderType. Both static factories
 * return the shared BROADCAST instance for address 255, so the broadcast address is always typed
 * NONE.
 */
package nl.gallafen.train.micon;

/**
 * An address and its decoder type.
 */
public final class Address
{
	private static int BROADCAST_ADDRESS = 255;
	public static Address BROADCAST = new Address( BROADCAST_ADDRESS, DecoderType.NONE );

	private final int address;
	private final DecoderType type;

	public static Address of( int address )
	{
		if( address == BROADCAST_ADDRESS ) return BROADCAST;
		return new Address( address, DecoderType.NONE );
	}

	public static Address ofWithType( int address, DecoderType type )
	{
		// A type passed with address 255 is dropped, and the shared BROADCAST instance, typed
		// NONE, is returned instead.
		if( address == BROADCAST_ADDRESS ) return BROADCAST;
		return new Address( address, type );
	}

	private Address( int address, DecoderType type )
	{
		this.address = address;
		this.type = type;
	}

	public int getAddress()
	{
		return address;
	}

	public boolean isBroadcast()
	{
		return address == BROADCAST_ADDRESS;
	}

	public DecoderType getType()
	{
		return type;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override public int hashCode()
	{
		// Hashing on the address alone stays consistent with equals, because equal objects always
		// share the address; two types at one address just collide.
		return address;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override public boolean equals( Object obj )
	{
		if( this == obj ) return true;
		if( obj == null ) return false;
		if( getClass() != obj.getClass() ) return false;
		Address other = ( Address )obj;
		return address == other.address && type == other.type;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override public String toString()
	{
		return "Address=" + address + ", type=" + type;
	}

}
