package nl.gallafen.train.layout;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.TurntableConnections;
import nl.gallafen.train.model.TurntableDecoder;
import nl.gallafen.train.model.TurntablePosition;

import org.junit.Test;

/**
 * The position a turntable takes for a command on one of its addresses.
 */
public class TurntableRequestTest {

    /** On a table of 16 steps that is not reversed, base plus eight names no slot. */
    @Test
    public void addressBeyondTheSlotsIsRefused() {
        Turntable table = new Turntable("T1", "", TurntableDecoder.TT_DEC, TurntablePosition.of(0, true));
        table.setReversed(false);
        table.setLock(new TurntableConnections(16, Collections.emptyList()));
        assertEquals(AccessoryState2.NO, table.requestState(8, AccessoryColor.RED, false));
    }
}
