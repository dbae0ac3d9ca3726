/*
 * Immutable value holding one serial port's settings, exposed as a Service of type SERIAL. The
 * shorter factories fill in defaults and delegate step by step to the seven-argument one, which
 * alone calls the private constructor. equals, hashCode and toString all cover the same seven
 * fields, so two settings built from the same values compare equal and hash alike.
 */
package nl.gallafen.communication.serial;

import nl.gallafen.communication.iface.Service;
import nl.gallafen.train.accessory.ServiceType;

public final class SerialSettings implements Service {
	/**
	 * Uses one stop bit; the chain below then adds no parity, 8 data bits, an RS232 port type and
	 * an empty port name.
	 */
	public static SerialSettings of(BaudRate baudRate, FlowControl flowControl) {
		return SerialSettings.of(baudRate, StopBits.S1, flowControl);
	}

	public static SerialSettings of(BaudRate baudRate, StopBits stopBits, FlowControl flowControl) {
		return SerialSettings.of(baudRate, stopBits, Parity.NONE, flowControl);
	}

	public static SerialSettings of(BaudRate baudRate, StopBits stopBits, Parity parity, FlowControl flowControl) {
		return SerialSettings.of("", PortType.RS232, baudRate, DataBits.D8, stopBits, parity, flowControl);
	}

	/**
	 * Performs no null checks, yet every argument must be non-null, because hashCode and equals
	 * dereference each field and would throw NullPointerException otherwise.
	 */
	public static SerialSettings of(String portName, PortType portType, BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl) {
		return new SerialSettings(portName, portType, baudRate, dataBits, stopBits, parity, flowControl);
	}

	private final String portName;
	private final PortType portType;
	private final BaudRate baudRate;
	private final DataBits dataBits;
	private final StopBits stopBits;
	private final Parity parity;
	private final FlowControl flowControl;

	/**
	 * Constructor.
	 * @param portName		the port name
	 * @param portType		the port type
	 * @param baudRate		the baudrate
	 * @param dataBits  	the number of databits
	 * @param stopBits		stop bits
	 * @param parity		parity
	 * @param flowControl	flow control
	 */
	private SerialSettings(String portName, PortType portType, BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl) {
		this.portName = portName;
		this.portType = portType;
		this.baudRate = baudRate;
		this.dataBits = dataBits;
		this.stopBits = stopBits;
		this.parity = parity;
		this.flowControl = flowControl;
	}

	@Override
	public ServiceType getType() {
		return ServiceType.SERIAL;
	}

	public String getPortName() {
		return portName;
	}

	public PortType getPortType() {
		return portType;
	}

	public BaudRate getBaudRate() {
		return baudRate;
	}

	public DataBits getDataBits() {
		return dataBits;
	}

	public StopBits getStopBits() {
		return stopBits;
	}

	public Parity getParity() {
		return parity;
	}

	public FlowControl getFlowControl() {
		return flowControl;
	}

	/**
	 * Standard 31-multiplier fold over the fields in declaration order, using exactly the fields
	 * equals compares, so equal settings always get equal hash codes.
	 */
	@Override
	public int hashCode() {
		// Start with a non-zero constant.
		int result = 1;

		// Include an instance field in the hash code calculation
		result = 31 * result + portName.hashCode();
		result = 31 * result + portType.hashCode();
		result = 31 * result + baudRate.hashCode();
		result = 31 * result + dataBits.hashCode();
		result = 31 * result + stopBits.hashCode();
		result = 31 * result + parity.hashCode();
		result = 31 * result + flowControl.hashCode();

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Short-circuits on identity; otherwise only another SerialSettings can be equal, compared
		// field by field, and since the class is final the getClass test behaves like instanceof.
		boolean eq;
		if (this == obj) {
			eq = true;
		}
		else if (obj == null || getClass() != obj.getClass()) {
			eq = false;
		}
		else {
			SerialSettings other = (SerialSettings) obj;

			eq = portName.equals(other.portName) &&
					portType.equals(other.portType) &&
					baudRate.equals(other.baudRate) &&
					dataBits.equals(other.dataBits) &&
					stopBits.equals(other.stopBits) &&
					parity.equals(other.parity) &&
					flowControl.equals(other.flowControl);
		}

		return eq;
	}

	@Override
	public String toString() {
		// Prints the port type straight from the field and the rest through getters, with enums
		// rendered by their own toString, so StopBits.S1 shows as "1 bit".
		return "Port=" + getPortName()
				+ ", type=" + portType
				+ ", baudrate=" + getBaudRate()
				+ ", databits=" + getDataBits()
				+ ", stopbits=" + getStopBits()
				+ ", parity=" + getParity()
				+ ", flowcontrol=" + getFlowControl();
	}
}
