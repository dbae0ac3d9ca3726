/*
 * Lists the two port kinds: standard RS232 ports and FTDI devices.
 */
package nl.gallafen.serial;

public enum PortType 
{
	RS232,
	FTDI
	;
	
    public boolean isRs232()
    {
    	return this == RS232;
    }
}
