package nl.gallafen.communication.serial;

/**
 * Base class to model a configuration of a serial port on a workplace.
 * This class is intended for sub classing.
 * Accesses and modifications of properties in this class are thread safe, except
 * for immutable base types, such as String and int.
 */
public abstract class PortConfig implements SerialConnection {

    private final String portName;
    private final int portNumber;
    /**
     * Defaults are 19200 baud, 8 data bits, 1 stop bit, no parity and no flow control until
     * configure is called.
     */
    private volatile BaudRate baudRate = BaudRate.B19200;
    private volatile DataBits dataBits = DataBits.D8;
    private volatile StopBits stopBits = StopBits.S1;
    private volatile Parity parity = Parity.DEFAULT;
    private volatile FlowControl flowControl = FlowControl.DEFAULT;
    /**
     * Null means no initial byte is set.
     */
    private volatile Byte extraByte;

    /**
     * Constructor for port configuration.
     * @param portName name of communication port (on workplace).
     * @param portNumber port address.
     */
    protected PortConfig(final String portName, final int portNumber) {
        this.portName = portName;
        this.portNumber = portNumber;
    }

    @Override
    public final String getPortName() {
        return this.portName;
    }

    public final int getPortNumber() {
        return this.portNumber;
    }

    @Override
    public final BaudRate getBaudRate() {
        return this.baudRate;
    }

    @Override
    public final DataBits getDataBits2() {
        return this.dataBits;
    }

    @Override
    public final StopBits getStopBits2() {
        return this.stopBits;
    }

    @Override
    public final Parity getParity2() {
        return this.parity;
    }

    @Override
    public final FlowControl getFlowControl() {
        return this.flowControl;
    }

    public final Byte getExtraByte() {
        return this.extraByte;
    }

    @Override
    public final void sendInitialByte(final Byte extraByte) {
        // Only the byte is stored here; nothing is sent by this class.
        this.extraByte = extraByte;
    }

    /**
     * The five fields are written one at a time without a lock, so a concurrent reader may see a
     * mix of old and new values.
     */
    @Override
    public final void configure(final BaudRate baudRate, final DataBits dataBits, final StopBits stopBits,
                          final Parity parity, final FlowControl flowControl) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.stopBits = stopBits;
        this.parity = parity;
        this.flowControl = flowControl;
    }
}
