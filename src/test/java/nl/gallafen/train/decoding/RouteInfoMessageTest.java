package nl.gallafen.train.decoding;

import static org.junit.Assert.assertEquals;

import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.train.routing.StatusMessage;

import org.junit.Test;

/**
 * A route status message as the server writes it and a client reads it back.
 */
public class RouteInfoMessageTest {

	@Test
	public void levelAndTextReadBack() {
		ItemWriter writer = new ItemWriter(64, null, false);
		writer.begin();
		writer.writeString("ICE 1");
		writer.writeStatusMessage(StatusMessage.newWithLevel(MessageLevel.WARNING, "waits for block B2"));
		ItemDecoder decoder = new ItemDecoder(null, null);
		decoder.startReading(writer.build());

		assertEquals("ICE 1", decoder.readString());
		StatusMessage info = decoder.readInfoText();
		assertEquals(MessageLevel.WARNING, info.getLevel());
		assertEquals("waits for block B2", info.getText());
	}
}
