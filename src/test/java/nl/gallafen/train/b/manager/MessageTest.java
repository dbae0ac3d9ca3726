package nl.gallafen.train.b.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A received ACK frame answers the command in its second byte, and its payload starts after both
 * header bytes; an event frame has a one-byte header.
 */
public class MessageTest {

	@Test
	public void ackReplyNamesTheAnsweredCommandAndSkipsTwoHeaderBytes() {
		Message reply = new Message(new byte[] { 0x21, 0x0F, 6, 2, 1 }, MessageKind.EVT);

		assertEquals(Command.INFO, reply.getCommand());
		assertEquals(2, reply.getHeaderSize());
		assertEquals(3, reply.getPayloadLength());
		assertEquals(6, reply.getValueAt(0));
		assertTrue(reply.isReplyTo(Message.of(Command.INFO)));
		assertFalse(reply.isReplyTo(Message.of(Command.GET_FEEDBACKS)));
		assertFalse(reply.isErrorReply());
	}

	@Test
	public void eventReadsLengthPrefixedStringsAfterOneHeaderByte() {
		Message event = new Message(new byte[] { 0x31, 2, 1, 'A', 0 }, MessageKind.EVT);

		assertEquals(Command.EVENT_FEEDBACKS, event.getCommand());
		assertFalse(event.isReplyTo(Message.of(Command.EVENT_FEEDBACKS)));
		assertArrayEquals(new String[] { "A", "" }, event.getStringArray(0));
	}

	@Test
	public void nackReplyIsAnErrorReply() {
		Message reply = new Message(new byte[] { 0x3F, 0x0F, 1 }, MessageKind.EVT);

		assertTrue(reply.isReplyTo(Message.of(Command.INFO)));
		assertTrue(reply.isErrorReply());
	}

	@Test
	public void textKeepsTheAlphabetsFirstCharacterAndMarksUnknownOnes() {
		Message text = Message.withText(Command.SET_TEXT_RAILSPEED, 1, "A\u0000\u0100", DisplayStyle.defaults());

		assertArrayEquals(new byte[] { (byte) 0x9F, 1, 0, 3, 'A', 0, '?' }, text.copyBytes());
	}
}
