/*
 * Lists the transport kinds a connection can use, each with a stored integer code, a localized
 * label and the class that handles it. fromValue and lookup map a code back to its constant.
 */
package nl.gallafen.train.control;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

public enum TransportType implements Day
{
	/**
	 * Codes 0 to 5 are what fromValue matches. toString returns the label, not the name.
	 */
	NONE    (0,NullTransport.class),
	FILE    (1,FileTransport.class),
	SERIAL  (2,SerialTransport.class),
	SOCKET  (3,SocketTransport.class),
	DATAGRAM(4,DatagramInterface.class),
	MULTICAST(5,MulticastTransport.class);

	//--- Conversion -----------------------------------------------------------

	private static final EnumLookup LOOKUP=EnumLookup.of(values());

	//--- Data -----------------------------------------------------------------

	private final int	  value;
	private final String label;
	private final Class  handlerClass;

	//--- Constructor -----------------------------------------------------------

	TransportType(int value,Class handlerClass)
	{
		this.value=value;

		// The message key is "interface." plus the lower-case name, for example
		// "interface.serial".
		label=Messages.getString("interface."+name().toLowerCase());

		this.handlerClass=handlerClass;
	}

	//--- Day methods ---------------------------------------------------------

	@Override
	public int getValue()
	{
		return value;
	}

	public String getLabel()
	{
		return label;
	}

	@Override
	public String toString()
	{
		return label;
	}

	public TransportType fromValue(int value)
	{
		// Unknown codes fall back to NONE, so 9 gives NONE. As an instance method, it must be
		// called on some constant.
		return (TransportType)LOOKUP.find(value,NONE);
	}

	public boolean isNone()
	{
		return this==NONE;
	}

	public boolean isFile()
	{
		return this==FILE;
	}

	public boolean isSerial()
	{
		return this==SERIAL;
	}

	public boolean isNetwork()
	{
		// True only for SOCKET, DATAGRAM and MULTICAST.
		return this==SOCKET||this==DATAGRAM||this==MULTICAST;
	}

	public boolean isSocket()
	{
		return this==SOCKET;
	}

	public boolean isDatagram()
	{
		return this==DATAGRAM;
	}

	public boolean isMulticast()
	{
		return this==MULTICAST;
	}

	public Class getHandlerClass()
	{
		return handlerClass;
	}
	
	@Override
	public Day lookup(int i) {
		return fromValue(i);
	}
}
