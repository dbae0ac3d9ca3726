package nl.gallafen.train.model;

/**
 ** Contains a specific action on a configuration variable.
 **/
public final class CvAction
{
  /**
   * Bit 7 carries the set or clear flag for bit writes, and the lower seven bits carry the value.
   */
  private static final int     BIT_FLAG = 1 << 7;
  private static final int VALUE_MASK = BIT_FLAG - 1;

  /**
   * MIN_VALUE is -128.
   */
  public static final int MIN_VALUE = -BIT_FLAG;

  public static final CvAction WRITE_ZERO      = new CvAction(CvMode.WRITE_BYTE, 0);
  public static final CvAction WRITE_ONE       = new CvAction(CvMode.WRITE_BYTE, 1);
  public static final CvAction READ_ZERO       = new CvAction(CvMode.READ_BYTE , 0);
  public static final CvAction READ_BLOCK_ZERO = new CvAction(CvMode.READ_BLOCK, 0);

  private final CvMode type;
  private final int         value;


  public static CvAction readOf(final int value)
  {
    return (value == 0) ? READ_ZERO : new CvAction(CvMode.READ_BYTE, value);
  }

  public static CvAction writeOf(final int value)
  {
    // Values 0 and 1 return the shared WRITE_ZERO or WRITE_ONE; any other value gets a new
    // instance.
    if (value == 0 || value == 1)
    {
      return (value == 0) ? WRITE_ZERO : WRITE_ONE;
    }
    return new CvAction(CvMode.WRITE_BYTE, value);
  }

  public static CvAction writeBitOf(final int value, final boolean bitSet)
  {
    // Value bits above bit 6 are dropped; for example value 5 with bitSet true encodes as 0x85.
    int vBits = (value & VALUE_MASK);
    if (bitSet)
    {
      vBits |= BIT_FLAG;
    }

    return new CvAction(CvMode.WRITE_BIT, vBits);
  }

  public static CvAction of(
    final CvMode type,
    final int         value)
  {
    // Zero reuses the shared constants for byte write, byte read and block read; WRITE_BIT and
    // other modes always get a new instance.
    if (value == 0)
    {
      switch (type)
      {
        case WRITE_BYTE:
          return WRITE_ZERO;
        case READ_BYTE:
          return READ_ZERO;
        case READ_BLOCK:
          return READ_BLOCK_ZERO;
        default:
      }
    }
    return new CvAction(type, value);
  }

  private CvAction(
    final CvMode type,
    final int         value)
  {
    this.type  = type;
    this.value = value;
  }

  /**
   ** @return  Return the request type.
   **/
  public CvMode getType()
  {
    return this.type;
  }

  /**
   ** @return  Return the programming mode: 0 for byte access, 1 for bit access and block reads.
   **/
  public int getMode()
  {
    return isByteAccess() ? 0 : 1;
  }

  public boolean usesValue()
  {
    return this.type.usesValue();
  }

  /**
   ** @return  Return if this is a read operation.
   */
  public boolean isRead()
  {
    return this.type == CvMode.READ_BYTE;
  }

  /**
   ** @return  Return if this is a write operation.
   **/
  public boolean isWrite()
  {
    return this.type == CvMode.WRITE_BYTE;
  }

  /**
   ** @return  Return if this is a byte access operation.
   */
  public boolean isByteAccess()
  {
    return this.type == CvMode.WRITE_BYTE
      || this.type == CvMode.READ_BYTE;
  }

  /**
   ** @return  Return if this is a bit write operation.
   */
  public boolean isBitWrite()
  {
    return this.type == CvMode.WRITE_BIT;
  }

  /**
   ** @return  Return if this is an operation for loading a block.
   */
  public boolean isBlockRead()
  {
    return this.type == CvMode.READ_BLOCK;
  }

  /**
   ** @return  Return the target value.
   **/
  public int getValue()
  {
    return this.value;
  }


  /**
   ** Utility method to unify byte access.
   **
   ** @return                    Return the byte value.
   */
  public int getByteValue()
  {
    // The mask is applied only when the mode reports that it does not use a value; otherwise the
    // result is 0.
    return this.type.usesValue() ? 0 : (this.value & 0xFF);
  }

  /**
   ** Utility method to unify bit access.
   **
   ** @return                    Return the value without the bit set.
   */
  public int getBitValue()
  {
    return (this.value & VALUE_MASK);
  }

  /**
   ** Return the bit mode.
   **
   ** @return                     Return whether bit must be set.
   */
  public boolean isBitSet()
  {
    return (this.value & BIT_FLAG) != 0;
  }

  @Override
  public int hashCode()
  {
    // Equal type and value give equal hashes, which keeps this consistent with equals.
    return this.type.hashCode() ^ this.value ;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null || getClass() != obj.getClass())
    {
      return false;
    }
    final CvAction other = (CvAction)obj;
    return this.type == other.type
          && this.value == other.value;
  }

  @Override
  public String toString()
  {
    return "Configuration action" +
           "=" + this.type +
           ", value=" + this.value;
  }



  public static String toDebugString(final int v)
  {
    // Capacity 21 fits the decimal, binary, hex and character parts of a small value.
    final StringBuilder b = new StringBuilder(21);
    b.append(v);
    b.append("=b");
    nl.gallafen.util.Codec.appendBinary(b, v, Byte.SIZE);
    b.append("=$");
    nl.gallafen.util.Codec.appendHexByte(b, v);
    // The value is cast straight to a char, so control values are printed unchanged.
    b.append("='").append((char)v).append('\'');
    return b.toString();
  }
}
