/*
 * Opens a UDP link for a station interface. connect resolves the host from the interface's network
 * endpoint, binds a DatagramSocket to the local port, and wraps it in a sender and a receiver
 * built with the interface's buffer sizes and the FrameCodec given at construction. The socket
 * field is guarded by this object's lock; it drives isConnected and is cleared by close.
 */
package nl.gallafen.train.control;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.codec.DatagramReceiver;
import nl.gallafen.codec.DatagramSender;
import nl.gallafen.codec.FrameCodec;
import nl.gallafen.communication.iface.Service;
import nl.gallafen.communication.discovery.HostAddress;
import nl.gallafen.communication.discovery.NetworkEndpoint;

public final class DatagramInterface
									   extends NetworkInfoUtil
{
	private static final Logger logger=Logger.getLogger(DatagramInterface.class.getName());

	private final FrameCodec config;
	private	   DatagramSocket							 socket;

	public DatagramInterface(FrameCodec config)
	{
		super();

		this.config=config;
	}

	@Override
	public TransportType getType()
	{
		return TransportType.DATAGRAM;
	}

	@Override
	public synchronized boolean isConnected()
	{
		return socket!=null&&socket.isClosed()==false;
	}

	@Override
	public void close()
	{
		DatagramSocket openSocket;

		// Takes and clears the field under the lock but closes the socket outside it, so a second
		// close finds null and does nothing.
		synchronized(this)
		{
			openSocket=socket;

			socket=null;
		}

		if (openSocket!=null)
		{
			openSocket.close();
			logger.fine("Datagram stream closed");
		}
	}

	@Override
	@SneakyThrows
	public Connection connect(InterfaceSpec handler)
	{
		Service   data=handler.getConnection();
		NetworkEndpoint endpoint=getEndpoint(data);

		HostAddress address=HostAddress.byName(endpoint.getHost());

		// Thrown through @SneakyThrows even though connect declares no checked exceptions. An
		// IOException from DatagramSocket escapes the same way.
		if (address==null) throw new IOException("No network address specified");

		InetAddress host=address.getAddress();

		int port	 =endpoint.getPort();
		int localPort=endpoint.getLocalPort();

		int inputSize=handler.getInputBufferSize();
		// Packets use the smaller of the two buffer sizes. For example, 1024 in and 512 out give
		// 512, while the receiver also gets the full input size.
		int bufferSize=Math.min(inputSize,handler.getOutputBufferSize());

		DatagramSocket newSocket=new DatagramSocket(localPort);

		Connection connection=Connection.of(
				new DatagramSender(newSocket,host,port,bufferSize),
				new DatagramReceiver(newSocket,host,inputSize,bufferSize,config));

		// Published only after the sender and receiver exist, so isConnected stays false if
		// building them fails.
		synchronized(this)
		{
			socket=newSocket;
		}

		return connection;
	}
}
