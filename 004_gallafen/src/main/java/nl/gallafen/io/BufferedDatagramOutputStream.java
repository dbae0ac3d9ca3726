/*
 * Collects written bytes in a growable array and sends them all as one datagram to a fixed address
 * and port on each flush, then starts a new packet. The packet object is reused; flush points it
 * at the current array, so a buffer that grew between flushes is picked up.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class BufferedDatagramOutputStream extends OutputStream {

    private final DatagramSocket socket;
    private final DatagramPacket packet;
    private byte[] buffer;
    private int index;
    
    public BufferedDatagramOutputStream(DatagramSocket socket, final InetAddress address, final int port, int bufferCapacity) {
        super();
        this.socket = socket;        
        buffer = new byte[ bufferCapacity ];        
		packet = new DatagramPacket(buffer, bufferCapacity, address, port);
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
		if(requiredSize <= buffer.length) {
			return;
		}
		// Doubles until the request fits: a capacity of 16 with 70 bytes needed goes to 32, 64 and
		// then 128.
		int newCapacity = (buffer.length << 1);
		while (requiredSize > newCapacity) {
			newCapacity <<= 1;
		}
		// With nothing buffered there is nothing to copy.
		if(index == 0)  {
			buffer = new byte[newCapacity];
		} else {
			final byte[] newBuffer = new byte[newCapacity];
			System.arraycopy(buffer, 0, newBuffer, 0, index);
			buffer = newBuffer;
		}				
	}


	@Override
	public final void flush() throws IOException {
		checkOpen();
		packet.setData(buffer, 0, index);
		socket.send(packet);
		index = 0;		
	}


	@Override
	public final void close() {
		// Closes the socket passed in, so later writes and flushes throw EOFException.
		socket.close();
	}
	
    private void checkOpen() throws EOFException {
        if(socket.isClosed()) {
            throw new EOFException("Datagram socket closed");
        }        
    }
    
}
