package nl.gallafen.train.z21;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.gallafen.train.decoder.Opcode;

/**
 * Only a RESULT reply whose code says "sent" counts as success.
 */
public class XpressNetControllerTest {

	private final Message request = Message.create(Opcode.GET_LOCOMOTIVE, 0, 3, 0);

	@Test
	public void resultSentSucceeds() {
		assertTrue(XpressNetController.isSuccessfulResult(request, Message.create(Opcode.RESULT, 4)));
	}

	@Test
	public void otherRepliesFail() {
		// result code 2: error between interface and command station
		assertFalse(XpressNetController.isSuccessfulResult(request, Message.create(Opcode.RESULT, 2)));
		// STATUS 0x81: unsupported request
		assertFalse(XpressNetController.isSuccessfulResult(request, Message.create(Opcode.STATUS, 0x81)));
		// timeout
		assertFalse(XpressNetController.isSuccessfulResult(request, null));
	}
}
