/*
 * Motorola protocol variants held as fixed constants, each tying a MotorolaVariant to a maximum
 * address, a type code, a step value and function support. forVariant maps a variant to its
 * constant. The variant also drives the name, the address-byte count, the bit order, the display
 * label and the ordering among Motorola protocols.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;

/**
 * Motorola protocol.
 * 
 *
 */
public final class MotorolaProtocol extends DecoderProtocol {

  public static final int TYPE_14 = 14;
  public static final int TYPE_27 = 27;
  public static final int TYPE_28 = 28;
  
  /**
   * OLD, DELTA and C80 cap addresses at 80 and report no function support; the other four allow
   * 255 and support functions.
   */
  public static final MotorolaProtocol OLD = 
      new MotorolaProtocol(MotorolaVariant.OLD, 80, TYPE_14, 1, false);
  public static final MotorolaProtocol DELTA =
      new MotorolaProtocol(MotorolaVariant.DELTA, 80, TYPE_14, 0, false);
  public static final MotorolaProtocol C80 = 
      new MotorolaProtocol(MotorolaVariant.C80, 80, TYPE_14, 1, false);
  public static final MotorolaProtocol C90 = 
      new MotorolaProtocol(MotorolaVariant.C90, 255, TYPE_14, 5, true);
  public static final MotorolaProtocol C90X = 
      new MotorolaProtocol(MotorolaVariant.C90X, 255, TYPE_27, 5, true);
  public static final MotorolaProtocol M27 = 
      new MotorolaProtocol(MotorolaVariant.M27, 255, TYPE_27, 5, true);
  public static final MotorolaProtocol M28 = 
      new MotorolaProtocol(MotorolaVariant.M28, 255, TYPE_28, 5, true);
  
  public static final MotorolaProtocol DEFAULT = C90;
  
  /**
   * Any variant not listed falls back to C90, and a null variant throws a NullPointerException at
   * the switch.
   */
  public static final DecoderProtocol forVariant(MotorolaVariant variant) {
    switch (variant) {
      case OLD: return OLD;
      case DELTA: return DELTA;
      case C80: return C80;
      case C90: return C90;
      case C90X: return C90X;
      case M27: return M27;
      case M28: return M28;
    }
    
    return DEFAULT;
  }
  
  private final MotorolaVariant variant;

  private MotorolaProtocol(MotorolaVariant variant, int maxAddress, int typeCode, int speedSteps, boolean supportsFunctions) {
    super(maxAddress, typeCode, speedSteps, supportsFunctions);
    this.variant = variant;
  }

  @Override
  public ProtocolType getFamily() {
    return ProtocolType.MOTOROLA;
  }

  @Override
  public String getName() {
    // The name is the enum constant's name, such as "C90X", while toString gives the longer label.
    return variant.name();
  }

  /**
   * Gets the protocol variant.
   * 
   * @return The variant.
   */
  public MotorolaVariant getVariant() {
    return variant;
  }
  
  /**
   * Checks if protocol supports type 14 (C90X included).
   * 
   * @return True if 14, false otherwise.
   */
  public boolean isTypeFourteen() {
    // C90X has type code 27 but still counts as type 14, which matches its "(14/27)" label.
    return getTypeCode() == TYPE_14 || variant == MotorolaVariant.C90X;
  }

  @Override
  public int getAddressBytes() {
    // M28 needs three address bytes and every other variant needs one.
    return variant == MotorolaVariant.M28 ? 3 : 1;
  }
  
  @Override
  public SkipPolicy getBitOrder() {
    // Only M27 and M28 use SKIP_FIRST, which drives the base getAdjustedSpeedSteps; all others use
    // FIRST_LAST.
    return (variant == MotorolaVariant.M28) || (variant == MotorolaVariant.M27) 
      ? SkipPolicy.SKIP_FIRST : SkipPolicy.FIRST_LAST;
  }

  /**
   * Checks if protocol is old style.
   * 
   * @return True if old, false otherwise.
   */
  public boolean isOld() {
    return variant == MotorolaVariant.OLD;
  }
  
  @Override
  public int getMaxFunctions() {
    return 128;
  }

  @Override
  public String toString() {
    switch (variant) {
      case OLD: return "Motorola Old (14)";
      case DELTA: return "M\u00e4rklin DELTA (14)";
      case C80: return "M\u00e4rklin C80 (14)";
      case C90: return "M\u00e4rklin C90 (14)";
      case C90X: return "M\u00e4rklin C90X (14/27)";
      case M27: return "Motorola (27)";
      case M28: return "Motorola MFX (28)";
      // Reached only by a variant constant that is not named above.
      default: return "Motorola ???";
    }
  }

  @Override
  public int compareProtocol(DecoderProtocol other) {
    // Two Motorola protocols sort by the enum declaration order of their variants, ignoring type
    // code and name. Against any other protocol the base ordering by family, type code and name
    // applies.
    if (other instanceof MotorolaProtocol) {
      return this.variant.compareTo(((MotorolaProtocol)other).variant);
    }
    
    return super.compareProtocol(other);
  }
  
  @Override
  public int compareTo(Object other) {
    return compareProtocol((DecoderProtocol)other);
  }
}
