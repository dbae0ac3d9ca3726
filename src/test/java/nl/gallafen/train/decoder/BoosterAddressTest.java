package nl.gallafen.train.decoder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BoosterAddressTest {

    @Test
    public void highPartIsReadBackAsCreated() {
        assertEquals(0x12, BoosterAddress.getAddressHigh(BoosterAddress.createAddress(0x12, 3)));
    }
}
