/*
 * Holds one immutable combination of port name, port type and line settings, built through the of
 * factories. The shorter overloads fill in defaults and delegate down to the full one. Equality
 * and hashing cover every field, so equal settings behave as equal keys in hashed collections.
 */
package nl.gallafen.serial;

public final class PortSettings 
{
	private final String portName;
	private final PortType type;
	private final BaudRate baudRate;
	private final DataBits dataBits;
	private final StopBits stopBits;
	private final Parity parity;
	private final FlowControl flowControl;

	public static PortSettings of(BaudRate baudRate, FlowControl flowControl)
	{
		// The chain of overloads below adds the defaults step by step: one stop bit, then no
		// parity, then eight data bits, RS232 and an empty port name.
		return of(baudRate, StopBits.ONE_BIT, flowControl);
	}
	
	public static PortSettings of(BaudRate baudRate, StopBits stopBits, FlowControl flowControl)
	{
		return of(baudRate, stopBits, Parity.NONE, flowControl);
	}
	
	public static PortSettings of(BaudRate baudRate, StopBits stopBits, Parity parity, FlowControl flowControl)
	{
		return of("", PortType.RS232, baudRate, DataBits.EIGHT_BITS, stopBits, parity, flowControl);
	}
    
    public static PortSettings of(String portName, PortType type, 
    		BaudRate baudRate, DataBits dataBits, 
			StopBits stopBits, Parity parity,
			FlowControl flowControl)
    {
    	return new PortSettings(portName, type, baudRate, dataBits, stopBits, parity, flowControl);
    }
    

    
    /**
     * Values are stored as passed, without checks. hashCode and equals call methods on every
     * field, so a null field makes them throw NullPointerException.
     */
    private PortSettings(String portName, PortType type, 
					BaudRate baudRate, DataBits dataBits, 
					StopBits stopBits, Parity parity,
					FlowControl flowControl)
	{
		this.portName = portName;
		this.type = type;
		this.baudRate = baudRate; 
		this.dataBits = dataBits; 
		this.stopBits = stopBits; 
		this.parity = parity;
		this.flowControl = flowControl;
	}
	
	public String getPortName()
	{
		return portName;
	}
	
	public PortType getType()
	{
		return type;
	}
	
	public BaudRate getBaudRate()
	{
		return baudRate;
	}
	
	public DataBits getDataBits()
	{
		return dataBits;
	}
	
	public StopBits getStopBits()
	{
		return stopBits;
	}
	
	public Parity getParity()
	{
		return parity;
	}
	
	public FlowControl getFlowControl()
	{
		return flowControl;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes all seven field hashes with the usual multiplier of 31, in the same order equals
		// compares them, so equal objects get equal hashes.
		result = prime * result + portName.hashCode();
		result = prime * result + type.hashCode();
		result = prime * result + baudRate.hashCode();
		result = prime * result + dataBits.hashCode();
		result = prime * result + stopBits.hashCode();
		result = prime * result + parity.hashCode();
		result = prime * result + flowControl.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;

		// An exact class match is required; since the class is final, this only excludes null and
		// other types.
		if (this == obj) result = true;
		else if (obj == null || getClass() != obj.getClass()) result = false;
		else
		{
			PortSettings rhs = (PortSettings)obj;
			
			result = portName.equals(rhs.portName) 
								&& type.equals(rhs.type) 
								&& baudRate.equals(rhs.baudRate) 
								&& dataBits.equals(rhs.dataBits) 
								&& stopBits.equals(rhs.stopBits) 
								&& parity.equals(rhs.parity) 
								&& flowControl.equals(rhs.flowControl);
		}
		return result;

	}

	@Override
	public String toString()
	{
		// Produces text such as "Port=COM1, type=RS232, baudrate=..." with each setting in its own
		// toString form.
		return "Port=" + getPortName()
				+ ", type=" + type
				+ ", baudrate=" + getBaudRate()
				+ ", databits=" + getDataBits()
				+ ", stopbits=" + getStopBits()
				+ ", parity=" + getParity()
				+ ", flowcontrol=" + getFlowControl();
	}
}
