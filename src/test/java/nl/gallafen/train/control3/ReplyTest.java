package nl.gallafen.train.control3;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An error response names its code and text in the Message element the body starts with.
 */
public class ReplyTest {

    @Test
    public void errorCodeAndTextComeFromTheMessage() {
        Reply reply = new Reply(Message.parse("<Response System=\"3\" Errors=\"1\"><Message Id=\"7\">No such decoder</Message><Decoder/></Response>"));
        assertEquals(7, reply.getErrorCode());
        assertEquals("No such decoder", reply.getErrorText());
        assertEquals(1, reply.getBody().size());
    }
}
