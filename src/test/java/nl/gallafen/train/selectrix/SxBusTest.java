package nl.gallafen.train.selectrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The channel values of a Selectrix bus as read from the interface: storing a value returns the
 * one before it so changed bits can be reported; the first value
 * a channel gets must show every bit as changed.
 */
public class SxBusTest {

    @Test
    public void storingReturnsThePreviousValueAndTheFirstStoreChangesEveryBit() {
        SxBus bus = new SxBus(0, 112);
        assertEquals(0xfa, bus.setValue(10, 0x05));
        assertEquals(0x05, bus.setValue(10, 0x85));
        assertEquals(0x85, bus.getValue(10));
        // values are kept to one byte
        assertEquals(0x85, bus.setValue(10, 0x1ff));
        assertEquals(0xff, bus.getValue(10));

        // channel 127 (the GO signal) has a slot even on a bus of 112 channels
        assertEquals(0xfe, bus.setValue(127, 0x01));
        assertEquals(-1, bus.setValue(128, 0x01));
        assertEquals(-1, bus.getValue(-1));
    }

    @Test
    public void aPairOfChannelsReadsAsOneNumberLowerChannelHigh() {
        SxBus bus = new SxBus(1, 112);
        bus.setValue(20, 0x12);
        bus.setValue(21, 0x34);
        assertEquals(0x1234, bus.getPairValue(20));
        assertEquals(-1, bus.getPairValue(127));
    }
}
