/*
 * Buffers written bytes in a fixed-size ByteBuffer and sends them as one datagram to a fixed
 * address on each flush. The channel is unbound and blocking, so send waits until the datagram is
 * handed on.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public final class DatagramOutputStream extends OutputStream {

    private final DatagramChannel channel;
    private final SocketAddress remoteAddress;
    private final ByteBuffer buffer;
    
    public DatagramOutputStream(InetAddress address, int port, int bufferSize) throws IOException {
        super();
        this.channel = DatagramChannel.open();
        channel.configureBlocking(true);
        this.remoteAddress = new InetSocketAddress(address, port);
        this.buffer = ByteBuffer.allocate(bufferSize);
    }

    @Override
    public void write(int b) {
        buffer.put( (byte) b );
    }
    
    @Override
    public void write(byte[] b, int off, int len) {
        // More than bufferSize bytes between flushes make put throw BufferOverflowException.
        buffer.put(b, off, len);
    }        
    
    @Override
    public void flush() throws IOException {
        checkOpen();
        // flip limits the send to the bytes written, and clear afterwards readies the buffer for
        // the next packet.
        buffer.flip();   
        channel.send(buffer, remoteAddress);
        buffer.clear();
    }
    
    @Override
    public void close() throws IOException {
        channel.close();
    }
    
    private void checkOpen() throws EOFException {
        if(!channel.isOpen()) {
            throw new EOFException("Datagram channel closed");
        }        
    }
}
