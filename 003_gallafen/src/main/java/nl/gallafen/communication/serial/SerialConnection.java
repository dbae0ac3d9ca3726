package nl.gallafen.communication.serial;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial port that must be configured and opened before its streams are used; closing it
 * releases the port.
 */
public interface SerialConnection extends Closeable {
	/**
	 * Returns the system dependent name of the port. USE ONLY FOR
	 * DISPLAING OR LOGGING.
	 *
	 * @return
	 */
	String getPortName();

	/**
	 * Gets the BaudRate
	 */
	BaudRate getBaudRate();

	/**
	 * Gets the DataBits
	 */
	DataBits getDataBits2();

	/**
	 * Gets the StopBits
	 */
	StopBits getStopBits2();

	/**
	 * Gets the Parity
	 */
	Parity getParity2();

	/**
	 * Gets the flow control.
	 *
	 * @return
	 */
	FlowControl getFlowControl();

	/**
	 * Sets the serial properties of this port.
	 *
	 * @param baudrate
	 * @param databits
	 * @param stopbits
	 * @param parity
	 * @param flowControl
	 */
	void configure(BaudRate baudrate, DataBits databits, StopBits stopbits, Parity parity, FlowControl flowControl);

	/**
	 * Sends an initial byte
	 *
	 * @param value
	 */
	void sendInitialByte(Byte value);

	/**
	 * Opens the port.
	 */
	void open();

	/**
	 * Returns outputstream to port.
	 *
	 * @return OutputStream
	 */
	OutputStream getOutputStream();

	/**
	 * Returns inputstream to port.
	 *
	 * @return InputStream
	 */
	InputStream getInputStream();

	/**
	 * Returns the open/close status of the port.
	 *
	 * @return boolean
	 */
	boolean isOpen();
}
