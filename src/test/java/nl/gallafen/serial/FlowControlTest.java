package nl.gallafen.serial;

import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * A layout file names the flow control of a serial interface by its short name.
 */
public class FlowControlTest {

	@Test
	public void fromNameReadsTheLayoutAttributeOrKeepsTheDefault() {
		assertSame(FlowControl.RTS_CTS_IN, FlowControl.fromName("rtscts_in", FlowControl.RTS_CTS));
		assertSame(FlowControl.XON_XOFF, FlowControl.fromName("xonxoff", FlowControl.RTS_CTS));
		assertSame(FlowControl.NONE, FlowControl.fromName("none", FlowControl.RTS_CTS));

		// a missing attribute, an unknown name or another case gives the default
		assertSame(FlowControl.RTS_CTS, FlowControl.fromName(null, FlowControl.RTS_CTS));
		assertSame(FlowControl.RTS_CTS, FlowControl.fromName("hardware", FlowControl.RTS_CTS));
		assertSame(FlowControl.NONE, FlowControl.fromName("RTSCTS", FlowControl.NONE));
	}

}
