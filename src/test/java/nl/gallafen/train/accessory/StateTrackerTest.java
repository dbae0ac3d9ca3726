package nl.gallafen.train.accessory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Uid;
import nl.gallafen.train.model.VehicleDecoder;
import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * A decoder reports a change when it is new, when its uid or counter changed, and again after it
 * was absent.
 */
public class StateTrackerTest {

    private static final class TestDecoder implements VehicleDecoder {
        Uid uid = Uid.of(0x7f001234);
        int counter = 1;

        @Override public Uid getUid() { return uid; }
        @Override public void setUid(Uid uid) { this.uid = uid; }
        @Override public int getCounter() { return counter; }
        @Override public void setAddress(Identifier address) { }
        @Override public DecoderConfig getDecoderType() { return null; }
    }

    @Test
    public void reportsNewChangedAndReappearingDecodersOnly() {
        StateTracker tracker = new StateTracker();
        TestDecoder decoder = new TestDecoder();

        assertTrue(tracker.updateState(decoder, true));
        assertFalse(tracker.updateState(decoder, true));

        decoder.counter = 2;
        assertTrue(tracker.updateState(decoder, true));
        decoder.uid = Uid.of(0x7f005678);
        assertTrue(tracker.updateState(decoder, true));
        assertFalse(tracker.updateState(decoder, true));

        // absent: the entry goes, so the same state counts as new again
        assertFalse(tracker.updateState(decoder, false));
        assertTrue(tracker.updateState(decoder, true));
    }
}
