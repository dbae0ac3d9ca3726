package nl.gallafen.train.protocol.operator;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.util.codec.CodecRegistry;

/**
 * Connection to an operator device: requests are answered by the device, other packets go to the
 * packet handler. Every exchange is synchronized on this instance, so only one request waits for
 * its answer at a time.
 */
public final class Connection extends ThreadedReader
{
	private static final Logger logger = Logger.getLogger(Connection.class.getName());

	/** The number of times a request is sent again when no answer comes */
	private final int retryMax;

	/** Whether the device answers requests */
	private final boolean receiveEnabled;

	public Connection(DeviceIo io, IoErrorListener errorListener, BlockProcessor handler,
		int retryMax, boolean receiveEnabled)
	{
		super("Operator", io, errorListener, handler, new PacketWriter(io.getOutput(), true),
			new PacketReader(io.getInput()));
		this.retryMax = retryMax;
		this.receiveEnabled = receiveEnabled;
	}

	public void open()
	{
		start();
	}

	public void close()
	{
		stop();
	}

	/**
	 * Sends a request; the first argument is the value of the packet, the others its data.
	 *
	 * @return the answer, or null when none came
	 */
	public Packet request(Opcode opcode, int... args)
	{
		Packet request = (args.length == 0) ? Packet.create(PacketType.REQ, opcode, 0) :
			Packet.createWithData(PacketType.REQ, opcode, args[0], rest(args));
		return exchange(request);
	}

	/**
	 * Asks the device for information that needs no arguments.
	 *
	 * @return the answer, or null when none came
	 */
	public Packet query(Opcode opcode)
	{
		return request(opcode);
	}

	/**
	 * Sends a request that carries a text, such as a name.
	 *
	 * @return the answer, or null when none came
	 */
	public Packet requestWithText(Opcode opcode, String text, int value)
	{
		return exchange(Packet.createText(PacketType.REQ, opcode, value, text, CodecRegistry.getDefault()));
	}

	/**
	 * Sends the request, again up to retryMax times while no answer comes.
	 */
	private synchronized Packet exchange(Packet request)
	{
		if (!receiveEnabled)
		{
			send(request);
			return null;
		}
		Packet answer = null;
		for (int attempt = 0; (answer == null) && (attempt <= retryMax); attempt++)
		{
			send(request);
			answer = awaitAnswer(request);
		}
		if ((answer == null) && logger.isLoggable(Level.WARNING))
		{
			logger.warning("No answer to " + request);
		}
		return answer;
	}

	/**
	 * Packets that do not answer the request, such as events, go to the packet handler.
	 */
	private Packet awaitAnswer(Packet request)
	{
		long deadline = System.currentTimeMillis() + responseTimeout;
		Packet packet = (Packet) receive(responseTimeout);
		while ((packet != null) && (packet.getOpcode() != request.getOpcode()) && (packet.getType() != PacketType.NACK))
		{
			enqueue(packet);
			packet = (Packet) poll(deadline);
		}
		return packet;
	}

	private static int[] rest(int[] args)
	{
		int[] rest = new int[args.length-1];
		System.arraycopy(args, 1, rest, 0, rest.length);
		return rest;
	}
}
