/*
 * XpressNet controller for frames with two header bytes before the length byte, built with
 * Message::createV2.
 */
package nl.gallafen.train.z21;

import nl.gallafen.train.accessory.DeviceIo;
import nl.gallafen.train.accessory.IoErrorListener;
import nl.gallafen.train.bytes.BlockProcessor;

public final class XpressNetV2Controller
	extends
	XpressNetController
{

	public XpressNetV2Controller(
		DeviceIo io,
		IoErrorListener errorListener,
		BlockProcessor dispatcher)
	{
		super(io, errorListener, dispatcher, Message::createV2, new XpressNetMessageReader(io.getInput(), 2));
	}

	@Override
	public synchronized boolean sendAndCheck(Message request)
	{
		// Unlike the base version, an intermediate reply is not taken as success; sendAndReceive
		// waits past it, and the final reply decides.
		return isSuccessfulResult(request, sendAndReceive(request));
	}

	@Override
	protected boolean isIntermediateReply(
		Message request,
		Message reply)
	{
		// A reply with a two-byte header is decided here alone, as intermediate only when it
		// begins with 0xFF 0xFD. Other header sizes fall back to the base rules.
		if (reply != null && reply.getHeaderSize() == 2)
		{
			return reply.byteAt(0) == 0xFF && reply.byteAt(1) == 0xFD;
		}

		return super.isIntermediateReply(request, reply);
	}

}
