/*
 * Adapts a SerialChannel to the SerialPortBase interface, so a port on the serial server is used
 * like a local one. Opening passes the base's line settings to the channel, which sends them as a
 * CONNECT request. Closing and the open check use the channel's closed flag.
 */
package nl.gallafen.communication.serial.network;

import java.io.InputStream;
import java.io.OutputStream;

import nl.gallafen.communication.serial.SerialPortBase;

public final class SerialPortConnection extends SerialPortBase {
    private final SerialChannel channel;

    public SerialPortConnection(SerialChannel channel, String device, int port) {
        super(device, port);
        this.channel = channel;
    }

    public String getPortName() {
        return channel.getPortName();
    }

    @Override
    public void openPort() {
        channel.open(getBaudRate(),
                getDataBits(),
                getStopBits(),
                getParity(),
                getFlowControl());
    }

    @Override
    public void closePort() {
        channel.close();
    }

    @Override
    public boolean isPortOpen() {
        // Reports open whenever the channel is not closed, including before openPort is called.
        return !channel.isClosed();
    }

    public SerialOutputStream newOutputStream() {
        return new SerialOutputStream(channel);
    }
    public SerialInputStream newInputStream() {
        return new SerialInputStream(channel);
    }
    @Override
    public InputStream createInputStream() {
        return newInputStream();
    }

    @Override
    public OutputStream createOutputStream() {
        return newOutputStream();
    }
}
