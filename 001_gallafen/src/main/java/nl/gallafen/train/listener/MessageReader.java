/*
 * Reads one framed text message per call. The first line is a header such as "<REPLY text>" and
 * the last is an end line "<END code (text)>". The lines in between are parsed into TextItems. The
 * header kind and text, the parsed end result and the items form a ReplyMessage, which is
 * delivered with the raw bytes in a MessageFrame. A frame with fewer than two lines, or an
 * unparsable end line, is dropped without reaching the consumer.
 */
package nl.gallafen.train.listener;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.MessageKind;
import nl.gallafen.train.control.Result;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.SafeParsers;
import nl.gallafen.util.text.TextItem;

public final class MessageReader extends nl.gallafen.train.control.TextMessageReader
{
	private static final Logger LOG = Logger.getLogger(MessageReader.class.getName());

	private static final String
		TAG_OPEN = "<",
		TAG_CLOSE = ">",
		END_TAG_PREFIX = "<END ",
		PARENS_OPEN = " (",
		PARENS_CLOSE = ")>";

	private static final Predicate IS_MESSAGE = (Predicate<String>) s -> s.startsWith(TAG_OPEN) && s.endsWith(TAG_CLOSE);
	private static final Predicate IS_END_MESSAGE = (Predicate<String>) s -> s.startsWith(END_TAG_PREFIX) && s.endsWith(PARENS_CLOSE);

	private static final String
		REPLY_PREFIX = "REPLY ",
		EVENT_PREFIX = "EVENT ";

	/**
	 * One deque is reused for every read to collect the lines of the current frame.
	 */
	private final CircularArrayDeque lines;

	public MessageReader(InputStream in)
	{
		super(in, MessageFrame.ENCODING, 1024);
		lines = CircularArrayDeque.create();
	}

	@Override
	public void read(Consumer consumer)
	{
		// Cleared first so lines from a previous frame never mix into this one.
		lines.clear();
		final byte[] msgData = readMessage(lines, IS_MESSAGE, IS_END_MESSAGE);

		// At least the header and the end line are needed.
		if (lines.size() < 2)
			return;

		final String startMessage = (String) lines.removeFirst();
		final Result endMessage = parseEndMessage((String) lines.removeLast());

		if (endMessage == null)
			return;

		// For "<REPLY get(1)>", rcvIdx moves from 1 to 7 and endIdx is length minus 1, so the text
		// is "get(1)". An unknown kind keeps its leading word in the text.
		int rcvIdx = TAG_OPEN.length();
		int endIdx = startMessage.length() - TAG_CLOSE.length();
		final MessageKind kind;

		if (startMessage.startsWith(REPLY_PREFIX, rcvIdx))
		{
			kind = MessageKind.REPLY;
			rcvIdx += REPLY_PREFIX.length();
		}
		else
		{
            if (startMessage.startsWith(EVENT_PREFIX, rcvIdx))
        	{
    			kind = MessageKind.EVENT;
    			rcvIdx += EVENT_PREFIX.length();
        	}
        	else
			{
				kind = MessageKind.UNKNOWN;
			}
		}

		final String text = startMessage.substring(rcvIdx, endIdx);
		// After removing the first and last entries, the deque holds only the body lines.
		final ImmutableList items = ImmutableList.mapCollection(lines, (Function<String, TextItem>) LineParser::parse);
		final ReplyMessage reply = new ReplyMessage(kind, text, endMessage, items);
		consumer.accept(new MessageFrame(msgData, reply));
	}

	// Parses "<END code (text)>"
	private static Result parseEndMessage(String endMessage)
	{
		// For "<END 0 (OK)>", idx is 5 and " (" is found at 6. The code "0" is parsed from 5..6,
		// and the text "OK" runs from 8 up to length minus 2. An empty code makes idx2 equal idx
		// and fails.
		int idx = END_TAG_PREFIX.length();
		int idx2 = endMessage.indexOf(PARENS_OPEN, idx);
		if (idx2 > idx)
		{
			idx2 += PARENS_OPEN.length();
			int endIdx = endMessage.length() - PARENS_CLOSE.length();
			int res = SafeParsers.parseInt(endMessage.substring(idx, idx2 - PARENS_OPEN.length()), -1);
			// A non-numeric code falls back to -1, so it is rejected the same way as a negative
			// one.
			if (res >= 0)
			{
				return(Result.of(res, endMessage.substring(idx2, endIdx)));
			}
			LOG.warning("Cannot parse number in end message");
			return(null);
		}
		LOG.warning("Cannot parse end message");
		return(null);
	}
}
