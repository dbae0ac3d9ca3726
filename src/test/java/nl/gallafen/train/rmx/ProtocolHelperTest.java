package nl.gallafen.train.rmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import nl.gallafen.train.control.protocol.BaseProtocol;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;

/**
 * The decoder protocol of a loco as the RMX command station codes it: the code sent for a
 * protocol must come back as the same protocol, with either code of a DCC pair.
 */
public class ProtocolHelperTest {

    @Test
    public void everyProtocolSurvivesTheCodeBothWays() {
        BaseProtocol[] protocols = {
            SelectrixProtocol.BASIC, SelectrixProtocol.AD, SelectrixProtocol.SUSI, SelectrixProtocol.AD_SUSI,
            Selectrix2Protocol.DEFAULT, Selectrix2Protocol.ADDRESS_31,
            DccProtocol.ADDRESS_14, DccProtocol.ADDRESS_28, DccProtocol.ADDRESS_126,
        };
        for (BaseProtocol protocol : protocols) {
            for (boolean alternate : new boolean[] { false, true }) {
                int code = ProtocolHelper.messageCode(protocol, alternate);
                assertSame(protocol + " as " + code, protocol, ProtocolHelper.protocolForCode(code));
            }
        }
        // DCC: the alternate code is the lower one of the pair
        assertEquals(9, ProtocolHelper.messageCode(DccProtocol.ADDRESS_14, true));
        assertEquals(10, ProtocolHelper.messageCode(DccProtocol.ADDRESS_14, false));
        assertNull(ProtocolHelper.protocolForCode(0));
    }

    @Test
    public void flagsMarkExplicitAddressedAndTheFamily() {
        assertEquals(0x0b, ProtocolHelper.protocolFlags(ProtocolType.DCC, true, true));
        assertEquals(0x06, ProtocolHelper.protocolFlags(ProtocolType.SELECTRIX2, false, true));
        assertEquals(0x01, ProtocolHelper.protocolFlags(ProtocolType.SELECTRIX, true, false));
    }
}
