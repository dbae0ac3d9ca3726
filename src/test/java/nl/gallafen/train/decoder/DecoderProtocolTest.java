package nl.gallafen.train.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Protocols that skip the first bit lose one speed step; protocols sort by family first
 * (DCC before Motorola before MFX), then by type code.
 */
public class DecoderProtocolTest {

  @Test
  public void skipFirstBitOrderLosesOneSpeedStep() {
    assertEquals(4, MotorolaProtocol.M27.getAdjustedSpeedSteps());
    assertEquals(5, MotorolaProtocol.C90.getAdjustedSpeedSteps());
    assertEquals(0, MotorolaProtocol.DELTA.getAdjustedSpeedSteps());
  }

  @Test
  public void protocolsOrderByFamilyThenTypeCode() {
    assertTrue(DccProtocol.DCC_126_LONG.compareTo(MotorolaProtocol.OLD) < 0);
    assertTrue(MotorolaProtocol.M28.compareTo(MfxProtocol.DEFAULT) < 0);
    assertTrue(DccProtocol.DCC_14.compareTo(DccProtocol.DCC_28) < 0);
  }
}
