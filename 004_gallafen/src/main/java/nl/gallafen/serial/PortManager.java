/*
 * Lists the ports a backend can see, states which port types it handles, and opens a named port at
 * a given speed.
 */
package nl.gallafen.serial;

import java.io.IOException;
import java.util.List;

import nl.gallafen.common.ImmutableSet;

public interface PortManager
{
	public ImmutableSet getSupportedTypes();
	public List getPortIdentifiers();
	public OpenPort openPort(String portName, PortType type, String interfaceName, int baudRate) throws IOException;
}
