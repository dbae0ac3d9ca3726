package nl.gallafen.communication.serial;

import java.io.InputStream;
import java.io.OutputStream;

public interface SerialConnection
{
  /**
   * Get serial port name
   *
   * @return serial port name
   */
  public String getPortName();


  /**
   * Get serial configuration parameters of current connection
   *
   * @return Serial configuration parameters
   */
  public BaudRate getConfig();


  /**
   * Returns the data bits setting.
   */
  public DataBits getFormat();


  /**
   * Returns the stop bits setting.
   */
  public StopBits getLines();


  /**
   * Returns the parity setting.
   */
  public Parity getControl();


  public FlowControl getFlow();


  /**
   * All five line settings are applied together in one call.
   */
  public void configure(BaudRate baudRate, DataBits dataBits,
                        StopBits stopBits, Parity parity,
                        FlowControl ctrlFlow);


  public void write(Byte data);


  public void close();


  public OutputStream getOutputStream();


  public InputStream getInputStream();


  public void flush();


  public boolean isOpen();
}
