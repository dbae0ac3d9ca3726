/*
 * Represents a port that is already open: it reports and changes the line settings, exposes byte
 * streams and reports the CTS line.
 */
package nl.gallafen.serial;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface OpenPort
{
	public String getPortName();
	
	public BaudRate getBaudRate();
	public DataBits getDataBits();
	public StopBits getStopBits();
	public Parity getParity();
	public FlowControl getFlowControl();
	
	/**
	 * All five line settings are passed together in one call.
	 */
	public void configure(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl);
	
	public void close() throws IOException;
	
	public OutputStream getOutputStream(); 
	public InputStream getInputStream()  throws IOException;
	
	
	public void flush() throws IOException;
	public boolean isCtsAsserted() throws IOException;
}
