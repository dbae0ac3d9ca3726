package nl.gallafen.communication.serial.network;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import lombok.SneakyThrows;
import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.FlowControl;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.StopBits;

/**
 * Communication channel used to communicate with one serial port on the server
 */
public final class SerialChannel {
    private final int port;
    private final String portName;
    private final SerialServerConnection server;
    private final RingBuffer inBuffer;
    private final RingBuffer outBuffer;
    private final ReplySlot reply;
    private volatile AtomicBoolean closed = new AtomicBoolean();

    /**
     * Create a new Serial channel on the given server connection.
     *
     * @param server   server connection that owns the channel
     * @param port     port number to use to identify the channel
     * @param portName name of the port at the server
     */
    public SerialChannel(SerialServerConnection server, int port, String portName) {
        this.port = port;
        this.portName = portName;
        this.server = server;
        inBuffer = new RingBuffer(512);
        outBuffer = new RingBuffer(512);
        reply = new ReplySlot();
    }

    /**
     * Get the port number used to identify this connection.
     *
     * @return port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Get the name of the serial port this channel is connected to.
     *
     * @return serial port name
     */
    public String getPortName() {
        return portName;
    }

    /**
     * Get the reply slot to receive replies to commands given to the server.
     *
     * @return reply slot
     */
    public ReplySlot getReply() {
        return reply;
    }

    /**
     * Open the connection to the physical serial port on the server.
     *
     * @param baudRate data rate
     * @param dataBits number of data bits for each data item
     * @param stopBits number of stop bits inserted between the data items
     * @param parity   parity checking scheme to detect transmission errors
     * @param flowControl flow control scheme to regulate the data flow between the devices
     */
    @SneakyThrows
    public void open(BaudRate baudRate, DataBits dataBits, StopBits stopBits, Parity parity, FlowControl flowControl) {
        if (isClosed()) {
            return;
        }
        int rate100 =  baudRate.getOrdinal()/100;
        Message connect = Message.createWithValues(MessageType.CONNECT, port,
                rate100 >> 8, rate100 & 0xff,
                dataBits.getOrdinal(), stopBits.getOrdinal(), parity.getOrdinal(), flowControl.getOrdinal());
        Message respond = server.request(connect);
        if (respond == null) {
            throw new IOException("No reaction on connect from serial server");
        }
        SerialServerConnection.throwIfError(respond);
    }

    /**
     * Get the number of data bytes that are ready for reading.
     *
     * @return number of bytes that are available
     */
    public int available() {
        return inBuffer.available();
    }

    /**
     * Read data from the channel.
     *
     * This will wait for new data in the channel.
     *
     * @param array  buffer to receive the read data
     * @param offset starting position in the buffer to write the data to
     * @param length number of data bytes to read
     * @return number of bytes that were read
     */
    public int read(byte[] array, int offset, int length) {
        return inBuffer.readBytes(array, offset, length);
    }

    /**
     * Write data to the channel.
     *
     * This will write directly to the channel on the server if enough data for a packet is available,
     * or hold data in a delayed write buffer. In any case this will not block.
     *
     * @param array  containing the data to write
     * @param offset starting position in the buffer to read the data from
     * @param length number of data bytes to write
     */
    public void write(byte[] array, int offset, int length) {
        if (outBuffer.available() > 1024) {
            server.send(outBuffer.takeMessage(MessageType.DATA, port));
        }
        outBuffer.writeBytes(array, offset, length);
    }

    /**
     * Flush the output buffer.
     */
    public void flush() {
        if (!isClosed()) {
            server.send(outBuffer.takeMessage(MessageType.FLUSH, port));
        }
    }

    /**
     * Test if the channel has been closed.
     *
     * @return {@code true} if the channel has been closed
     */
    public boolean isClosed() {
        return closed.get();
    }

    /**
     * Close the channel.
     */
    public void close() {
        if (!closed.getAndSet(true)) {
            server.send(Message.create(MessageType.CLOSE, port));
            inBuffer.close();
            outBuffer.close();
            reply.clear();
            server.release(this);
        }
    }

    /**
     * Receive new data from the channel.
     *
     * @param message with message type and data
     */
    public void receive(Message message) {
        inBuffer.writeMessage(message);
    }
}
