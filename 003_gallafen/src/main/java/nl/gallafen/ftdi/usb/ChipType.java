/*
 * Maps the chip type code reported by the driver to a constant with a display label, which
 * toString returns.
 */
package nl.gallafen.ftdi.usb;

/**
 * Chip types as reported by the driver.
 */
public enum ChipType
{
	FT232BM(0,"FT232BM"),
	FT232AM(1,"FT232AM"),
	FT100AX(2,"FT100AX"),
	UNKNOWN(3,"???"),
	FT2232 (4,"FT2232"),
	FT232R (5,"FT232R"),
	FT2232H(6,"FT2232H"),
	FT4232H(7,"FT4232H"),
	FT232H (8,"FT232H"),
	XSERIES(9,"X-SERIES"),
	FT4222_0(10,"FT4222-0"),
	FT4222_1_2(11,"FT4222-1/2"),
	FT4222_3(12,"FT4222-3");

	/**
	 * Cached once because values() returns a fresh copy of the array on every call.
	 */
	private static final ChipType[] VALUES = values();
	
	/**
	 * Linear search by code. A code with no constant, such as 42, yields UNKNOWN, which also
	 * carries code 3, so isKnown is false in both cases.
	 */
	public static ChipType fromCode(int code)
	{
		for (ChipType c : VALUES)
			if (c.code == code)
				return c;
		
		return UNKNOWN;
	}
	
	private final int    code;
	private final String label;
	
	private ChipType(int code, String label) { this.code = code; this.label = label; }
	
	public int    getCode () { return code;  }
	public String getLabel() { return label; }
	
	@Override
	public String toString() { return label; }
	
	public boolean isKnown() { return this != UNKNOWN; }
}
