package nl.gallafen.train.control.p50;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.FunctionItem;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * The P50 mapping of a locomotive's decoder: each protocol gives a decoder of that protocol, and
 * for DCC the control address text picks the steps (1 gives 14, 2 or 4 give 126, any other or a
 * missing one 28); the decoder type follows the protocol except MULTI, which has none; an unknown
 * protocol gives the default decoder. A function number names its function by its low 7 bits,
 * and bit 0x80 makes it a timed one.
 */
public class TrainMappingsTest {

    @Test
    public void protocolGivesTheDecoderAndFunctionNumberItsFunction() {
        for (Protocol p : new Protocol[] { Protocol.DCC, Protocol.MFX, Protocol.MOTOROLA,
                Protocol.SELECTRIX, Protocol.SELECTRIX2, Protocol.MULTI }) {
            assertEquals(p, TrainMappings.toProtocol(p, null).getProtocol());
        }
        assertEquals(Protocol.DEFAULT, TrainMappings.toProtocol(Protocol.ANALOG, null).getProtocol());
        assertEquals(14, TrainMappings.toProtocol(Protocol.DCC, "1").getSpeedSteps());
        assertEquals(126, TrainMappings.toProtocol(Protocol.DCC, "0x2").getSpeedSteps());
        assertEquals(28, TrainMappings.toProtocol(Protocol.DCC, null).getSpeedSteps());

        assertEquals(ProtocolType.SELECTRIX2, TrainMappings.toDecoderType(Protocol.SELECTRIX2, null));
        assertEquals(ProtocolType.NONE, TrainMappings.toDecoderType(Protocol.MULTI, null));

        FunctionItem timedSound = TrainMappings.functionName(0x85);
        assertEquals("sound.1", timedSound.getName());
        assertTrue(timedSound.isMomentary());
        FunctionItem pantograph = TrainMappings.functionName(6);
        assertEquals("pantograph", pantograph.getName());
        assertFalse(pantograph.isMomentary());
    }
}
