/*
 * MFX protocol whose instances differ only in their step value; DEFAULT uses
 * DccProtocol.SHORT_ADDRESS_LIMIT, which is 128.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;

/**
 * MFX protocol.
 * 
 */
public final class MfxProtocol extends DecoderProtocol {
  public static final MfxProtocol DEFAULT = new MfxProtocol(DccProtocol.SHORT_ADDRESS_LIMIT);
  
  public static MfxProtocol forSpeedSteps(int speedSteps) {
    // Only 128 returns the shared DEFAULT, and any other value builds a new instance on each call.
    // Identity checks between calls therefore fail, while compareProtocol sees the same family,
    // type 126 and name "MFX" and returns 0.
    return speedSteps == DEFAULT.getSpeedSteps() ? DEFAULT : new MfxProtocol(speedSteps);
  }
  
  private MfxProtocol(int speedSteps) {
    super(65535, 126, speedSteps, true);
  }
  
  @Override
  public ProtocolType getFamily() {
    return ProtocolType.MFX;
  }

  @Override
  public String getName() {
    return "MFX";
  }

  @Override
  public boolean isSpecialAddress() {
    return true;
  }
  
  @Override
  public SkipPolicy getBitOrder() {
    return SkipPolicy.FIRST_LAST;
  }
  
  @Override
  public int getMaxFunctions() {
    return 1024;
  }
  
  @Override
  public String toString() {
    return "M\u00e4rklin MFX (126)";
  }
}
