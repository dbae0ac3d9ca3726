/*
 * Defines the fixed set of DCC protocol instances and maps a numeric type code, plus a
 * long-address flag, onto one of them. Each instance carries a maximum address, a type code and a
 * step value, and overrides the base protocol's family, address-byte count, suffix flag, bit order
 * and display name.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;

/**
 * Enumerates DCC protocols.
 * 
 */
public final class DccProtocol extends DecoderProtocol {

  private static final int SHORT_SPEED_STEPS = 13;
  /**
   * Evaluates to 13 * 2 + 3 = 29, which getAddressBytes uses as its threshold.
   */
  private static final int LONG_SPEED_STEPS = SHORT_SPEED_STEPS * 2 + 3;
  
  public static final int SHORT_ADDRESS_LIMIT = 128;
  public static final int LONG_ADDRESS_LIMIT = 32768;
  
  public static final DccProtocol DCC_14 = new DccProtocol(127, 14, SHORT_SPEED_STEPS);
  public static final DccProtocol DCC_27 = new DccProtocol(10239, 27, SHORT_SPEED_STEPS);
  public static final DccProtocol DCC_28 = new DccProtocol(10239, 28, LONG_SPEED_STEPS);
  public static final DccProtocol DCC_126_SHORT = new DccProtocol(10239, 126, SHORT_ADDRESS_LIMIT);
  public static final DccProtocol DCC_126_LONG = new DccProtocol(10239, 126, LONG_ADDRESS_LIMIT);
  public static final DccProtocol DCC_DEFAULT = DCC_28;
  
  /**
   * Any code other than 14, 27, 28 or 126 yields DCC_28, and isLong only matters for 126.
   */
  public static final DccProtocol fromTypeCode(int typeCode, boolean isLong) {
    switch (typeCode) {
      case 14:
        return DCC_14;
      case 27:
        return DCC_27;
      case 28:
        return DCC_28;
      case 126:
        return isLong? DCC_126_LONG : DCC_126_SHORT;
      default:
        return DCC_DEFAULT;
    }
  }
  
  private DccProtocol(int maxAddress, int typeCode, int speedSteps) {
    super(maxAddress, typeCode, speedSteps, true);
  }

  @Override
  public ProtocolType getFamily() {
    return ProtocolType.DCC;
  }
  
  @Override
  public int getAddressBytes() {
    // Example: DCC_28 holds 29 steps, which is not above 29, so the result is 1; DCC_126_SHORT
    // holds 128, so the result is 0.
    return getSpeedSteps() > LONG_SPEED_STEPS ? 0 : 1;
  }
  
  @Override
  public boolean isSuffixed() {
    // This is an identity check, so only the DCC_126_LONG constant is suffixed, which appends "+"
    // to its name, as in "DCC (126)+".
    return this == DCC_126_LONG;
  }
  
  @Override
  public SkipPolicy getBitOrder() {
    return SkipPolicy.SKIP_FIRST;
  }
  
  @Override
  public int getMaxFunctions() {
    return 1024;
  }
  
  @Override
  public String getName() {
    return "DCC (" + getTypeCode() + (isSuffixed() ? ")+" : ")");
  }
}
