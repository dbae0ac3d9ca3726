package nl.gallafen.train.decoder;

import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.SkipPolicy;

/**
 * Provides protocol information.
 * 
 */
public interface Protocol {
  
  /**
   * Gets the protocol name.
   * 
   * @return The name.
   */
  String getName();
  
  /**
   * Gets the protocol family.
   * 
   * @return The family the protocol belongs to.
   */
  ProtocolType getFamily();
  
  /**
   * Tells if the protocol is a suffixed DCC protocol.
   * 
   * @return True if protocol is suffixed, false otherwise.
   */
  boolean isSuffixed();
  
  /**
   * Gets the maximum address.
   * 
   * @return The maximum address allowed by the protocol.
   */
  int getMaxAddress();
  
  /**
   * Gets the distinct protocol family type code.
   * 
   * @return The type of the protocol.
   */
  int getTypeCode();

  /**
   * Gets the maximum speed steps allowed.
   * 
   * @return The maximum speed steps.
   */
  int getSpeedSteps();
  
  /**
   * Gets the speed steps adjusted for the bit order.
   * 
   * @return The adjusted speed steps.
   */
  int getAdjustedSpeedSteps();
  
  /**
   * Gets the number of address bytes required.
   * 
   * @return Number of address bytes needed for protocol.
   */
  int getAddressBytes();

  /**
   * Gets the bit order of data.
   * 
   * @return The data bit order.
   */
  SkipPolicy getBitOrder();
  
  /**
   * Gets the maximum function number supported by the protocol.
   * 
   * @return The maximum number of functions supported.
   */
  int getMaxFunctions();
}
