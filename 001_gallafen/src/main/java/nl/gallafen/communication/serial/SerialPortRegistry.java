/*
 * Holds the process-wide serial driver in an AtomicReference and chooses it once, when the class
 * loads. Without the serial.port.lib property it detects drivers by platform; otherwise it builds
 * them from the named list. Several drivers are combined into a CompositeSerialDriver. The create
 * helpers return null when their library is absent, and list building skips nulls, so a missing
 * package shrinks the set instead of failing. setDriver can replace the choice later.
 */
package nl.gallafen.communication.serial;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.communication.serial.builtin.BuiltinDriver;
import nl.gallafen.communication.serial.ftdi.FtdiPortProvider;
import nl.gallafen.communication.serial.jserialcomm.JSerialCommDriver;
import nl.gallafen.communication.serial.network.NetworkSerial;
import nl.gallafen.communication.serial.serialio.SerialIoDriver;
import nl.gallafen.ftdi.usb.Device;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.OperatingSystem;
import nl.gallafen.util.PlatformInfo;

/**
 * Registry of the serial port driver in use.
 */
public final class SerialPortRegistry
{
  private static final Logger LOG = Logger.getLogger( SerialPortRegistry.class.getName() );


  /**
   * getDriver casts on each read, and atomic get and set make a replaced driver visible to other
   * threads.
   */
  private static final AtomicReference driver = new AtomicReference();

  static
  {
    /*
     * The drivers may be chosen through the "serial.port.lib" system
     * property, as a comma separated list; otherwise they are detected.
     */
    String libSpec = System.getProperty( "serial.port.lib" );

    // Trimming and lowercasing make " FTDI " select the same driver as "ftdi".
    libSpec = (libSpec == null) ? "" : libSpec.trim().toLowerCase();
    if (libSpec.length() == 0) {
      setDriver( detectDefault() );
    }
    else {
      setDriver( parseSpec( libSpec ) );
    }
  }


  public static final SerialDriver getDriver()
  {
    return (SerialDriver)driver.get();
  }


  public static void setDriver(SerialDriver driver)
  {
    SerialPortRegistry.driver.set( driver );
  }


  private static SerialDriver detectDefault()
  {
    OperatingSystem osType = PlatformInfo.current().getOsType();

    // Embedded systems always include network serial. With USB support and a loaded FTDI library,
    // the FTDI driver is listed first in a composite.
    if (osType.isEmbedded()) {
      NetworkSerial remoteSerial = NetworkSerial.getInstance();

      if (osType.supportsUsb()) {
        SerialDriver driver = createFtdi();

        if (driver != null) {
          return CompositeSerialDriver.of( ImmutableList.of( driver, remoteSerial ) );
        }
      }
      return remoteSerial;
    }

    // On other systems the list is built in order: FTDI if loaded, then at most one local driver,
    // then network serial last.
    ImmutableList drivers = ImmutableList.empty();

    SerialDriver ftdiDriver = createFtdi();

    if (ftdiDriver != null) {
      drivers = drivers.append( ftdiDriver );
    }

    SerialDriver driver = BuiltinDriver.create();

    // Fallback chain: built-in first, then JSerialComm, then SerialIO, but only where the OS
    // supports it.
    if (driver == null) {
      driver = createJSerialComm();
      if (osType.supportsSerialIo() && driver == null) {
        driver = createSerialIo();
      }
    }
    if (driver != null) {
      drivers = drivers.append( driver );
    }

    drivers = drivers.append( NetworkSerial.getInstance() );

    return CompositeSerialDriver.of( drivers );
  }


  private static SerialDriver parseSpec(String spec)
  {
    // A single name returns its driver directly, without a composite wrapper.
    if (!spec.contains( "," )) {
      return selectByName( spec );
    }

    SerialDriver driver;
    // The split drops whitespace after each comma, so "ftdi, network" yields "ftdi" and "network".
    // Trailing spaces such as "ftdi " still match because selection uses prefixes.
    String[] names = spec.split( ",\\s*" );
    ImmutableList drivers = ImmutableList.empty();

    for (String name : names) {
      driver = selectByName( name );
      if (driver != null) {
        drivers = drivers.append( driver );
      }
    }

    return CompositeSerialDriver.of( drivers );
  }


  private static SerialDriver selectByName(String name)
  {
    SerialDriver driver = null;

    // Prefix matching accepts variants such as "jserialcomm" or "ftdi2", and an unknown name gives
    // null.
    if (name.startsWith( "ftdi" )) {
      driver = createFtdi();
    }
    else if (name.startsWith( "jserial" )) {
      driver = createJSerialComm();
    }
    else if (name.startsWith( "serialio" )) {
      driver = createSerialIo();
    }
    else if (name.startsWith( "network" ) || name.startsWith( "ip" )) {
      driver = NetworkSerial.getInstance();
    }
    else if (name.startsWith( "default" )) {
      driver = BuiltinDriver.create();
    }
    return driver;
  }


  private static SerialDriver createFtdi()
  {
    FtdiPortProvider serialPort = null;

    // FTDI use depends only on Device reporting its native library as loaded, with no class probe.
    if (Device.isLibraryLoaded()) {
      serialPort = new FtdiPortProvider();
      logDriver( "FTDI direct driver", serialPort );
    }
    else {
      LOG.config( "FTDI direct driver not loaded" );
    }
    return serialPort;
  }


  private static SerialDriver createSerialIo()
  {
    SerialIoDriver serialPort = null;
    try {
      // The class probe detects whether the package is on the classpath before the driver is
      // built. A missing class is logged at config level, any other failure logs a warning with
      // its stack trace, and null is returned.
      Class.forName( "Serialio.SerialPort" );

      serialPort = new SerialIoDriver();
      logDriver( "SerialIO port", serialPort );
    }
    catch (ClassNotFoundException e) {
      LOG.config( "SerialIO serial port package not installed" );
    }
    catch (Throwable e) {
      LOG.warning( "SerialIO serial port package not installed" );
      e.printStackTrace();
    }
    return serialPort;
  }


  private static SerialDriver createJSerialComm()
  {
    JSerialCommDriver serialPort = null;
    try {
      // The same probe-then-build pattern as SerialIO applies, with the same two logging levels.
      Class.forName( "com.fazecast.jSerialComm.SerialPort" );

      serialPort = new JSerialCommDriver();
      logDriver( "JSerialComm port", serialPort );
    }
    catch (ClassNotFoundException e) {
      LOG.config( "JSerialComm package not installed" );
    }
    catch (Throwable e) {
      LOG.warning( "JSerialComm package not installed" );
      e.printStackTrace();
    }
    return serialPort;
  }


  private static void logDriver(String packageName, SerialDriver driver)
  {
    Level level = Level.INFO;

    // The version is read only when INFO is loggable.
    if (LOG.isLoggable( level )) {
      Version version = driver.getVersion();

      if (version == null) {
        LOG.log( level, packageName + " package found" );
      }
      else {
        LOG.log( level, packageName + " package v" + version + " found" );
      }
    }
  }


  public static final void shutdown()
  {
    // Only network serial connections are closed here; the other drivers are not touched.
    NetworkSerial.getInstance().closeAll();
  }
}
