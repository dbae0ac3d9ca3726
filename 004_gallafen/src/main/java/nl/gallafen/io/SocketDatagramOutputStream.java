/*
 * Writes datagrams on a caller-supplied socket: bytes collect in a growable array, and each flush
 * sends them as one packet to the fixed address and port, then resets the count. The reused packet
 * is pointed at the current array on every flush.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class SocketDatagramOutputStream extends OutputStream {

    private final DatagramSocket socket;
    private final DatagramPacket packet;
    private byte[] buffer;
    private int index;
    
    public SocketDatagramOutputStream(DatagramSocket socket, final InetAddress address, final int port, int capacity) {
        super();
        this.socket = socket;
        buffer = new byte[capacity];
        packet = new DatagramPacket(buffer, capacity, address, port);
    }

    protected final DatagramSocket getSocket() {
		return socket;
	}

	@Override
	public final void write(final int datum) throws EOFException {
		checkOpen();
		ensureCapacity( index + 1 );
		buffer[index++] = (byte) datum;
	}

	
	@Override
	public final void write(final byte[] data, final int offset, final int length) throws EOFException {
		checkOpen();
		ensureCapacity( index + length );
		System.arraycopy(data, offset, buffer, index, length);
		index += length;
	}


	private void ensureCapacity(final int requiredSize) {
	    if(requiredSize <= buffer.length) return;
	    // Grows to twice the size or to the request, whichever is larger: a capacity of 16 holding
	    // 10 bytes plus a 20-byte write needs 30, which gives 32.
	    byte[] newBuffer = new byte[ Math.max(buffer.length * 2, requiredSize) ];
		System.arraycopy(buffer, 0, newBuffer, 0, index);	    
		buffer = newBuffer;
	}


	@Override
	public final void flush() throws IOException {
		checkOpen();
		packet.setData(buffer, 0, index);
		socket.send(packet);
		// index is reset only after send, so a failed send keeps the bytes for another flush.
		index = 0;		
	}


	@Override
	public final void close() {
		// Closes the socket passed in; later writes or flushes then throw EOFException.
		socket.close();
	}
	
    private void checkOpen() throws EOFException {
        if(socket.isClosed()) {
            throw new EOFException("Datagram socket closed");
        }        
    }
}
