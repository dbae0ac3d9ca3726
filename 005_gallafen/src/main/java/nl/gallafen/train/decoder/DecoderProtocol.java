/*
 * Base class that holds the four values shared by every decoder protocol. Subclasses override its
 * defaults of one address byte, normal bit order and no suffix. Protocols sort by family, then
 * type code, then name, and toString falls back to the name.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;

/**
 * Abstract protocol.
 * 
 */
public abstract class DecoderProtocol implements Comparable, Protocol {
  private final int maxAddress;
  private final int typeCode;
  private final int speedSteps;
  private final boolean supportsFunctions;
  

  protected DecoderProtocol(int maxAddress, int typeCode, int speedSteps, boolean supportsFunctions) {
    this.maxAddress = maxAddress;
    this.typeCode = typeCode;
    this.speedSteps = speedSteps;
    this.supportsFunctions = supportsFunctions;
  }

  @Override
  public abstract ProtocolType getFamily();
  
  @Override
  public int getMaxAddress() {
    return maxAddress;
  }
  
  @Override
  public boolean isSuffixed() {
    return false;
  }
  
  @Override
  public final int getTypeCode() {
    return typeCode;
  }
  
  @Override
  public final int getSpeedSteps() {
    return speedSteps;
  }
  
  @Override
  public int getAdjustedSpeedSteps() {
    // A skip-first bit order takes one step off, and Math.max keeps the result from dropping below
    // 0 when speedSteps is 0.
    return getBitOrder().isSkipFirst() ? Math.max(this.speedSteps - 1, 0) : this.speedSteps;
  }
  
  @Override
  public int getAddressBytes() {
    return 1;
  }
  
  @Override
  public SkipPolicy getBitOrder() {
    return SkipPolicy.NORMAL;
  }
  
  public final boolean getSupportsFunctions() {
    return supportsFunctions;
  }

  public boolean isValid() {
    return true;
  }
  
  public boolean isSpecialAddress() {
    return false;
  }
  
  @Override
  public abstract String getName();
  
  @Override
  public String toString() {
    return getName();
  }
  
  /**
   * Compares protocols.
   * 
   * @param other The other protocol to compare to.
   * @return The comparison ordering.
   */
  public int compareProtocol(DecoderProtocol other) {
    // Example: DCC_126_SHORT and DCC_126_LONG share their family and type code 126, so their names
    // decide, and "DCC (126)" sorts before "DCC (126)+". The shown type codes are at most 126, so
    // the subtraction cannot overflow.
    int ordering = this.getFamily().compareTo(other.getFamily());
    if (ordering == 0) {
      ordering = getTypeCode() - other.getTypeCode();
      if (ordering == 0) {
        ordering = this.getName().compareTo(other.getName());
      }
    }
    return ordering;
  }
  
  @Override
  public int compareTo(Object other) {
    // An argument that is not a DecoderProtocol fails the cast with a ClassCastException.
    return compareProtocol((DecoderProtocol)other);
  }
}
