package nl.gallafen.train.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class OpcodeTest {

    @Test
    public void code0xF9IsTheNinthExtraOpcode() {
        assertSame(Opcode.EXTRA9, Opcode.fromCode(0xf9));
        assertEquals(9, Opcode.EXTRA9.getLength());
    }
}
