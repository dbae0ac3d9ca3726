package nl.gallafen.serial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Command station connections give their fixed serial settings with the short factories, which
 * fill in the rest.
 */
public class PortSettingsTest {

	@Test
	public void shortFactoriesFillInEightBitsOneStopBitNoParityOnRs232() {
		PortSettings settings = PortSettings.of(BaudRate.BAUD_19200, FlowControl.RTS_CTS);

		assertEquals("", settings.getPortName());
		assertSame(PortType.RS232, settings.getType());
		assertSame(BaudRate.BAUD_19200, settings.getBaudRate());
		assertSame(DataBits.EIGHT_BITS, settings.getDataBits());
		assertSame(StopBits.ONE_BIT, settings.getStopBits());
		assertSame(Parity.NONE, settings.getParity());
		assertSame(FlowControl.RTS_CTS, settings.getFlowControl());

		assertEquals(PortSettings.of("", PortType.RS232, BaudRate.BAUD_38400, DataBits.EIGHT_BITS,
				StopBits.ONE_BIT, Parity.ODD, FlowControl.NONE),
				PortSettings.of(BaudRate.BAUD_38400, StopBits.ONE_BIT, Parity.ODD, FlowControl.NONE));
	}
}
