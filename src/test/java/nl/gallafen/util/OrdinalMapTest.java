package nl.gallafen.util;

import static org.junit.Assert.assertSame;

import nl.gallafen.communication.serial.BaudRate;
import nl.gallafen.communication.serial.DataBits;
import nl.gallafen.communication.serial.Parity;
import nl.gallafen.communication.serial.StopBits;

import org.junit.Test;

/**
 * Looking up serial port settings by their numbers, as stored settings are read back.
 */
public class OrdinalMapTest {

    @Test
    public void knownNumbersGiveTheirSetting() {
        assertSame(BaudRate.B19200, BaudRate.fromBaud(19200));
        assertSame(BaudRate.B1000000, BaudRate.fromBaud(1000000));
        assertSame(DataBits.D7, DataBits.fromValue(7));
        assertSame(StopBits.S2, StopBits.fromValue(2));
        assertSame(Parity.EVEN, Parity.fromCode(2));
        assertSame(Parity.NONE, Parity.fromCode(0));
    }

    @Test
    public void unknownNumbersGiveTheDefault() {
        // 14400 lies in a gap between the rates, 300 below and 2000000 above them.
        assertSame(BaudRate.B9600, BaudRate.fromBaud(14400));
        assertSame(BaudRate.B9600, BaudRate.fromBaud(300));
        assertSame(BaudRate.B9600, BaudRate.fromBaud(2000000));
        assertSame(DataBits.D8, DataBits.fromValue(9));
        assertSame(StopBits.S1, StopBits.fromValue(7));
        assertSame(Parity.NONE, Parity.fromCode(-1));
        // The with-methods keep the setting they are called on.
        assertSame(BaudRate.B57600, BaudRate.B57600.withBaud(14400));
        assertSame(Parity.ODD, Parity.ODD.withCode(7));
    }
}
