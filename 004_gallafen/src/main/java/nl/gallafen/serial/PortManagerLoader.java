/*
 * Chooses the serial port backend once, when the class is first loaded, and hands the result out
 * through getPortManager. The system property serial.port.lib picks backends by name, either one
 * name or a comma list. Without that property, the loader probes which libraries are present. Each
 * create method returns null when its library is absent, so the result is null when nothing is
 * found.
 */
package nl.gallafen.serial;

import java.util.logging.Logger;

import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.Platform;
import nl.gallafen.serial.ftdi.FtdiPortManager;
import nl.gallafen.serial.rxtx.RxtxPortManager;
import nl.gallafen.serial.serialio.SerialIoPortManager;

public final class PortManagerLoader 
{
	
	private static final Logger logger = Logger.getLogger(PortManagerLoader.class.getName());
	
	private static PortManager manager = null; 
	
	static 
	{
		PortManager theManager = null;
		String libOpt = System.getProperty("serial.port.lib");
		// Trimmed and lowercased, so " RXTX " selects rxtx; an absent property behaves like an
		// empty one.
		libOpt = ((libOpt == null) ? "" : libOpt.trim().toLowerCase());
		
		if (libOpt.length() == 0)
		{
			Platform platform = Platform.current();
			PortManager pmSerialIo = null;
			PortManager pmFtdi = null;
			PortManager pmRxtx = null;
			
			// On arm, RXTX is tried first and SerialIO only as a fallback; elsewhere the order is
			// reversed. FTDI is probed in both cases.
			if (platform.getArch().startsWith("arm")) 
			{
				pmRxtx = createRxtx(); 
				if (pmRxtx==null)
				{
					pmSerialIo = createSerialIo();
				}
			}
			else
			{
				pmSerialIo = createSerialIo(); 
				if (pmSerialIo == null)
				{
					pmRxtx 		= createRxtx();
				}
			}
			pmFtdi = createFtdi();
			
			// At most one of SerialIO and RXTX becomes the primary; an FTDI manager, when present,
			// is combined with it.
			PortManager pmPrimary = (pmSerialIo == null) ? pmRxtx: pmSerialIo;
			
			if (pmPrimary == null) {
				theManager = pmFtdi;
			}
			else if (pmFtdi != null) {
				theManager = CombinedPortManager.combine(pmFtdi, pmPrimary);
				logger.config("Create combi port manager");
			}
			else
			{
				theManager = pmPrimary;
			}
		}
		else if (libOpt.contains(","))
		{
			// Splits on commas plus any following spaces, so "ftdi, rxtx" gives ftdi and rxtx.
			// Names that yield no manager are skipped, and when none yields one, the result is a
			// combined manager with no members.
			String[] names 	= libOpt.split(",\\s*");
			ImmutableSet manager = ImmutableSet.empty();
			for (String name: names)
			{
				PortManager portManager = createForName(name);
				if (portManager != null)
				{
					manager = manager.append(portManager);
				}
			}
			
			theManager = CombinedPortManager.combine(manager);
		}
		else
		{
			// An unrecognised single name gives a null manager.
			theManager = createForName(libOpt);
		}

		manager = theManager;
	}
	
	public static final PortManager getPortManager()
	{
		return manager;
	}
	
	private static PortManager createForName(String name) {
		PortManager manager = null;
		// Matching is by prefix, so any name starting with ftdi, serialio or rxtx selects that
		// backend.
		if (name.startsWith("ftdi"))
		{
			manager = createFtdi();
		}
		else if (name.startsWith("serialio"))
		{
			manager = createSerialIo();
		}
		else if (name.startsWith("rxtx"))
		{
			manager = createRxtx();
		}
		
		return manager;
	}

	private static PortManager createFtdi()
	{
		FtdiPortManager portManager = null;
		
		if (Device.isLibraryLoaded()) 
		{
			portManager = new FtdiPortManager();
			logger.info("FTDI serial port package found");
		}
		else
		{
			logger.config("FTDI direct driver not loaded");
		}
		
		return portManager;
	}
	
	private static PortManager createSerialIo() 
	{
		SerialIoPortManager portManager = null;
		
		try
		{
			// Loading one of the library's classes by name shows whether the library is present. A
			// missing class is logged at config level; any other error is logged at warning level
			// with a stack trace, and the method returns null.
			Class.forName("Serialio.SerialPort");
			portManager = new SerialIoPortManager();
			logger.info("SerialIO serial port package found");
		}
		catch(ClassNotFoundException cnfe)
		{
			logger.config("SerialIO serial port package not installed");
		}
		catch(Throwable e)
		{
			logger.warning("SerialIO serial port package not installed");
			e.printStackTrace();
		}
		
		return portManager;
	}

	private static PortManager createRxtx() 
	{
		RxtxPortManager portManager = null;
		
		try
		{
			Class.forName("gnu.io.PortInUseException");
			portManager = new RxtxPortManager();
			logger.info("RXTX serial port package found");
		}
		catch(ClassNotFoundException cnfe)
		{
			logger.config("RXTX serial port package not installed");
		}
		catch(Throwable e)
		{
			logger.warning("RXTX serial port package not installed");
			e.printStackTrace();
		}
		
		return portManager;
	}

}
