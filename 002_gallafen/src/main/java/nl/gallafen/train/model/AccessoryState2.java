/*
 * Fixed accessory state values for the State interface: NO carries code -1 and an empty label, and
 * NONE carries code 0 and a label looked up through Messages. Both report ElementType.UNKNOWN and
 * isSet false, and isNone is true only for NONE. toString returns the label, so a state prints as
 * its message text rather than its constant name.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

public enum AccessoryState2 implements State
{
  /**
   * No state
   */
  NO(-1, ""),
  
  /**
   * Empty
   */
  NONE(0, Messages.get("accessory.state.none"));

  //---------------------------------------------------------------------------

  private final int code;
  /**
   * Taken from Messages once, when the enum constants are created at class initialization, so the
   * stored text does not change afterwards.
   */
  private final String label;

  /**
   * The codes are not checked for uniqueness; getCode gives -1 for NO and 0 for NONE, so the two
   * can also be told apart by code.
   */
  AccessoryState2(int code, String label)
  {
    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------

    this.code = code;
    this.label = label;
  }

  /** {@inheritDoc} */
  @Override
  public ElementType getElementType()
  {
    //------------------------------------------------------------------------
    // Implementation 'State'
    //------------------------------------------------------------------------

    return ElementType.UNKNOWN;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isSet()
  {
    //------------------------------------------------------------------------
    // Implementation 'State'
    //------------------------------------------------------------------------

    return false;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isNone()
  {
    //------------------------------------------------------------------------
    // Implementation "State"
    //------------------------------------------------------------------------

    return this == NONE;
  }

  /** {@inheritDoc} */
  @Override
  public int getCode()
  {
    //------------------------------------------------------------------------
    // Implementation 'State'
    //------------------------------------------------------------------------

    return code;
  }

  /** {@inheritDoc} */
  @Override
  public String getLabel()
  {
    //------------------------------------------------------------------------
    // Implementation 'State'
    //------------------------------------------------------------------------

    return label;
  }

  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    return label;
  }
}
