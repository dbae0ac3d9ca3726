/*
 * Sends XpressNet requests through the threaded reader and waits for the reply that answers them.
 * Intermediate messages, such as status broadcasts or updates meant for other requests, go to
 * enqueue instead of being returned. sendAndCheck reduces a reply to success or failure,
 * sendAndReceive returns the reply itself, and collectReplies keeps reading after one request
 * until a matcher sees the last reply. A reply that asks for a retry causes the request to be sent
 * again. The send methods that wait are synchronized, so each controller has one request in flight
 * at a time.
 */
package nl.gallafen.train.z21;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.accessory.MessageSink;
import nl.gallafen.train.accessory.StreamReader;
import nl.gallafen.train.accessory.ThreadedReader;
import nl.gallafen.train.bytes.BlockProcessor;
import nl.gallafen.train.decoder.Opcode;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

public class XpressNetController
	extends
	ThreadedReader
{

	private static final Logger LOGGER = Logger.getLogger(XpressNetController.class.getName());

	private final MessageFactory messageFactory;

	public XpressNetController(
		DeviceIo io,
		IoErrorListener errorListener,
		BlockProcessor dispatcher)
	{
		// The default setup uses Message::create and a reader with no header bytes before the
		// length byte.
		this(io, errorListener, dispatcher, Message::create);
	}

	protected XpressNetController(
		DeviceIo io,
		IoErrorListener errorListener,
		BlockProcessor dispatcher,
		MessageFactory messageFactory)
	{
		this(io, errorListener, dispatcher, messageFactory, new XpressNetMessageReader(io.getInput()));
	}

	protected XpressNetController(
		DeviceIo io,
		IoErrorListener errorListener,
		BlockProcessor dispatcher,
		MessageFactory messageFactory,
		StreamReader messageReader)
	{
		super("XPressNet", io, errorListener, dispatcher, messageReader);

		this.messageFactory = messageFactory;
	}

	protected XpressNetController(
		DeviceIo io,
		IoErrorListener errorListener,
		BlockProcessor dispatcher,
		MessageFactory messageFactory,
		MessageSink sink,
		StreamReader messageReader)
	{
		super("XPressNet", io, errorListener, dispatcher, sink, messageReader);

		this.messageFactory = messageFactory;
	}

	public final MessageFactory getMessageFactory()
	{
		return messageFactory;
	}

	public boolean sendAndCheck(Message request)
	{
		return sendAndCheck(request, responseTimeout);
	}

	public synchronized boolean sendAndCheck(
		Message request,
		int timeout)
	{
		Message reply;
		do
		{
			send(request);

			// poll takes an absolute deadline, which is computed once per attempt.
			reply = (Message) poll(System.currentTimeMillis() + timeout);

			if (isIntermediateReply(request, reply))
			{
				if (LOGGER.isLoggable(Level.FINER))
				{
					LOGGER.finer("Intermediate event: " + reply);
				}

				// Here an intermediate reply counts as acceptance: it is enqueued and true is
				// returned without waiting any longer.
				enqueue(reply);
				return true;
			}
		}
		while (reply != null && reply.shouldRetry());

		// A null reply after the loop means the wait ran out.
		return isSuccessfulResult(request, reply);
	}

	public Message sendAndReceive(Message request)
	{
		return sendAndReceiveWithTimeout(request, responseTimeout);
	}

	public synchronized Message sendAndReceiveWithTimeout(
		Message request,
		int timeout)
	{
		Message reply;

		do
		{
			reply = sendThenAwait(request, timeout);
		}
		while (null != reply && reply.shouldRetry());

		// Called only for its warnings; the reply is returned either way, and it may be null.
		isUnsupportedOrTimedOut(request, reply);

		return reply;
	}

	protected final synchronized Message sendThenAwait(
		Message request,
		int timeout)
	{
		send(request);

		return awaitResponse(request, timeout);
	}

	protected final synchronized Message awaitResponse(
		Message request,
		int timeout)
	{
		// Fixed once, so every later poll shares the original deadline. The whole wait stays
		// within timeout however many intermediate messages arrive.
		long deadline = System.currentTimeMillis() + timeout;
		Message reply = (Message) receive(timeout);

		while (isIntermediateReply(request, reply))
		{
			if (LOGGER.isLoggable(Level.FINER))
			{
				LOGGER.finer("Intermediate event: " + reply);
			}

			enqueue(reply);

			reply = (Message) poll(deadline);
		}

		return reply;
	}

	public final synchronized ImmutableList collectReplies(
		Message request,
		ResponseMatcher matcher)
	{
		ObjectList list = ObjectList.empty();
		// Only the first reply comes from sending; the loop below waits for further replies
		// without sending again.
		Message reply = sendAndReceive(request);

		while (reply != null && ! matcher.isLast(reply))
		{
			if (matcher.matches(reply))
			{
				list.add(reply);
			}
			reply = awaitResponse(request, responseTimeout);
		}

		// The last reply is kept only if it also matches. A timeout (null) ends the list without
		// error.
		if (reply != null && matcher.matches(reply))
		{
			list.add(reply);
		}

		return list.toImmutable();
	}

	protected final Message createMessage(
		Opcode type,
		int... parameters)
	{
		return messageFactory.create(type, parameters);
	}

	public final Message sendRequestAndReceive(
		Opcode type,
		int... parameters)
	{
		return sendAndReceive(createMessage(type, parameters));
	}

	public final boolean sendRequestAndCheck(
		Opcode type,
		int... parameters)
	{
		return sendAndCheck(createMessage(type, parameters));
	}

	protected static final boolean isUnsupportedOrTimedOut(
		Message request,
		Message reply)
	{
		if (reply == null)
		{
			if (LOGGER.isLoggable(Level.WARNING))
			{
				LOGGER.warning("Timeout in response of request: " + request);
			}
			return true;
		}

		// STATUS with 0x81 at value 1 is not intermediate, because isIntermediateReply accepts
		// only 0 to 15, so it reaches this check.
		if (reply.getType() == Opcode.STATUS && reply.getValueAt(1) == 0x81)
		{
			if (LOGGER.isLoggable(Level.WARNING))
			{
				LOGGER.warning("Unsupported request: " + request);
			}
			return true;
		}

		return false;
	}

	protected static final boolean isSuccessfulResult(
		Message request,
		Message reply)
	{
		if (isUnsupportedOrTimedOut(request, reply))
		{
			return false;
		}
		else
		{
			boolean success = false;

			if (reply.getType() == Opcode.RESULT)
			{
				// Example: value 4 maps to NONE and succeeds. Value 9 maps to PARAMETER, which
				// logs its description and fails.
				ResultCode code = ResultCode.fromCode(reply.getValueAt(1));
				if (code.isSent())
				{
					success = true;
				}
				else if (LOGGER.isLoggable(Level.WARNING))
				{
					LOGGER.warning(code.getDescription() + " : " + request);
				}
			}
			else
			{
				LOGGER.warning("Unexpected result: " + reply);
			}

			return success;
		}
	}

	/**
	 * Determines whether a message is just informative and that we should continue listening.
	 *
	 * @param request The original request.
	 * @param reply The message that has been received.
	 * @return Whether the message is of an intermediate state for {@code request}.
	 */
	protected boolean isIntermediateReply(
		Message request,
		Message reply)
	{
		if (reply == null)
		{
			return false;
		}

		boolean result = false;
		Opcode type = reply.getType();

		switch (type)
		{
			case STATUS:
				int status = reply.getValueAt(1);
				// A STATUS value from 0 to 15 is a broadcast, not an answer.
				result = status >= 0 && status < 16;
				break;

			case STOPPED:
				result = true;
				break;

			case GET_LOCOMOTIVE:
				result = reply.getValueAt(1) == 0x40;
				break;

			case SET_LOCOMOTIVE:
				// Keeps the high nibble. The reply is intermediate when that nibble is nonzero and
				// its top two bits are clear, which means values 0x10 to 0x3F. For example, 0x25
				// gives 0x20 and is intermediate, while 0x45 gives 0x40 and is not.
				int state = reply.getValueAt(1) & 0xF0;
				result = state != 0 & (state & 0xC0) == 0;
				break;

			case SET_LOC_V1:
			case SET_LOC_V2:
				result = true;
				break;

			case GET_LOC_V2_AVAILABLE:
			case GET_LOC_V2_OTHER:
				// These replies answer only a GET_LOC_V2 request; for any other request they are
				// passing updates.
				result = request.getType() != Opcode.GET_LOC_V2;
				break;

			case GET_LOC_V1_AVAILABLE:
			case GET_LOC_V1_OTHER:
				result = request.getType() != Opcode.GET_LOC_V1;
				break;

			case LOC_INFO:
				// LOC_INFO answers only a GET_LOCOMOTIVE request.
				result = ! isLocomotiveRequest(request.getType());
				break;

			case ACCESSORY_INFO:
			case GET_ACCESSORY:
				// Intermediate unless the request had the same opcode as this reply.
				result = request.getType() != type;
				break;

			case EXT_ACCESSORY_INFO:
			case GET_ACCESSORY3:
			case GET_ACCESSORY4:
			case GET_ACCESSORY5:
			case GET_ACCESSORY6:
			case GET_ACCESSORY7:
				result = true;
				break;

			case VENDOR:
				result = true;
				break;

			case ZF5_LOC:
				result =   ! isLocomotiveRequest(request.getType());
				break;

			case ZF5_SYSTEM:
				result = true;

			default:
				break;
		}

		return result;
	}

	private static boolean isLocomotiveRequest(Opcode type)
	{
		return type == Opcode.GET_LOCOMOTIVE;
	}

}
