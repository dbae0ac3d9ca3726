package nl.gallafen.ftdi.usb;

/**
 * Status bits in line and modem status. These are OR'd so you can't enum them.
 */
public final class ModemStatus
{
	private static final ModemStatus[] INSTANCES;
	static
	{
		INSTANCES = new ModemStatus[16];
		// One shared instance for each value of the four status bits (0x10 to 0x80); fromBits
		// never allocates.
		for (int i=0; i < 16; i++) INSTANCES[i] = new ModemStatus( i << 4 );
	}
	
	/**
	 * Only bits 4 to 7 are kept, e.g. 0x3F gives the instance with CTS and DSR set.
	 */
	public static ModemStatus fromBits(int bits) { return INSTANCES[ (bits >> 4) & 0x0F ]; }
	
	private int bits;

	private ModemStatus(int bits)      { this.bits = bits; }
	
	public  int  getBits()             { return bits;      }
	
	public boolean isCts() { return 0 != ( bits & 0x10 ); }
	public boolean isDsr() { return 0 != ( bits & 0x20 ); }
	public boolean isRi () { return 0 != ( bits & 0x40 ); }
	public boolean isDcd() { return 0 != ( bits & 0x80 ); }
}
