package nl.gallafen.serial;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A layout file names the flow control of a serial interface by its short name; the port drivers
 * set their handshake lines from the direction checks.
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

	@Test
	public void directionChecksTellWhichHandshakeIsUsedEachWay() {
		assertTrue(FlowControl.RTS_CTS.usesRtsCtsIn() && FlowControl.RTS_CTS.usesRtsCtsOut());
		assertTrue(FlowControl.RTS_CTS_IN.usesRtsCtsIn());
		assertFalse(FlowControl.RTS_CTS_IN.usesRtsCtsOut());
		assertFalse(FlowControl.RTS_CTS_OUT.usesXonXoff());

		assertTrue(FlowControl.XON_XOFF.usesXonXoffIn() && FlowControl.XON_XOFF.usesXonXoffOut());
		assertTrue(FlowControl.XON_XOFF_OUT.usesXonXoffOut());
		assertFalse(FlowControl.XON_XOFF_OUT.usesXonXoffIn());

		assertFalse(FlowControl.NONE.usesRtsCts() || FlowControl.NONE.usesXonXoff());
	}
}
