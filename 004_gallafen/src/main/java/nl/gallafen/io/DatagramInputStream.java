/*
 * Exposes UDP datagrams from one expected sender as an InputStream. The channel is bound to a
 * local port in non-blocking mode, and a new datagram is pulled only when the bytes of the
 * previous one are used up. Datagrams from other addresses are logged and dropped. Reads never
 * wait: with nothing queued, read returns -1 and the array read returns 0.
 */
package nl.gallafen.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class DatagramInputStream extends InputStream {

	private static Logger LOGGER = Logger.getLogger(DatagramInputStream.class.getName());
	
	private final DatagramChannel channel;

	private final ByteBuffer buffer;
	private final InetAddress expectedSource;

	
	
	public DatagramInputStream(InetAddress source, int port, int bufferSize) throws IOException {
		super();
		this.expectedSource = source;
		this.channel = DatagramChannel.open();
		try {
			channel.configureBlocking(false);
			channel.socket().bind(new InetSocketAddress(port));		
		} catch(IOException e) {
			// If binding fails, the channel is closed before the exception is rethrown.
			channel.close();
			throw e;
		}
		buffer = ByteBuffer.allocate(bufferSize);
		// Flipping the empty buffer leaves zero bytes remaining, so the first read triggers a
		// receive.
		buffer.flip();
	}    

	private void receivePacket(boolean showWarnings) throws IOException {
		checkOpen();
		buffer.clear();
		// receive copies at most the buffer's capacity; the channel discards the rest of a larger
		// datagram.
		SocketAddress address = channel.receive(buffer);
		if(address == null) {						
			if(showWarnings) {
				LOGGER.warning("No packet received");
			}
		} else if(address instanceof InetSocketAddress) {
			InetAddress sourceAddress = ((InetSocketAddress) address).getAddress();
			// This stops when no packet is waiting, because receive then returns null and the
			// buffer is left empty.
			while(!expectedSource.equals(sourceAddress)) {
				if(LOGGER.isLoggable(Level.INFO)) {
					LOGGER.info("Packet received from other address: " + sourceAddress);
				}
				checkOpen();
				buffer.clear();
				address = channel.receive(buffer);
				if(address == null) {
					break;
				}
				if(address instanceof InetSocketAddress) {
					sourceAddress = ((InetSocketAddress) address).getAddress();
				}
			}		
		}
		// Switches to reading; when no packet arrived the position is 0, so nothing is remaining.
		buffer.flip();
	}
	
	private void ensureData() throws IOException {
		if(!buffer.hasRemaining()) {
			boolean showWarnings = true;
			receivePacket(showWarnings);
		}
	}

	private void checkOpen() throws EOFException {
		if(!channel.isOpen()) {
			throw new EOFException("Datagram channel closed");
		}		
	}
	
	@Override
	public int available() throws IOException {  		
		final int count = buffer.remaining();
		if(count > 0) {
			return count;
		}
		// available may receive a packet, but it logs nothing when none is queued.
		boolean showWarnings = false;
		receivePacket(showWarnings);
		return buffer.remaining();  		
	}

	@Override
	public int read() throws IOException {
		int value; 
		ensureData();
		if( buffer.hasRemaining() ) {
			value = buffer.get() & 0x000000FF;
		} else {
			value = -1;
		}
		return value;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		final int received;
		if(len == 0) {
			received = 0;
		} else {
			ensureData();
			final int available = buffer.remaining();
			// A read never spans datagrams: it returns at most what is left of the current one and
			// logs when that is less than requested.
			if(available < len) {
				received = available;
				if(LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.warning("Message contains less then requested: " + available + " < " + len);
				}
			} else {
				received = len;
			}
			if(received > 0) {
				buffer.get(b, off, received);
			}
		}
		return received;
	}

	@Override
	public void close() throws IOException {
		channel.close();
	}

}
