package nl.gallafen.train.model;

/**
 ** Immutable pair representation.
 ** <p>
 ** Although the content is immutable a new operation dependent on the
 ** changed value creates a new <code>CvEntry</code>.
 **/
public final class CvEntry
{
  private final int index;
  private final int value;
  private final boolean enabled;

  /**
   ** Creates a new <code>CvEntry</code> with the specified index
   ** and value.
   **
   ** @param  index               the index of the variable.
   ** @param  value               the value of the variable.
   */
  public static CvEntry of(
    final int index
  , final int value)
  {
    return new CvEntry(index, value, true);
  }

  /**
   ** Creates a new <code>CvEntry</code> with the specified index
   ** and value that is skipped when written if it is not enabled.
   **
   ** @param  index               the index of the variable.
   ** @param  value               the value of the variable.
   ** @param  enabled             whether the entry is written.
   */
  public static CvEntry of(
    final int index
  , final int value
  , final boolean enabled)
  {
    return new CvEntry(index, value, enabled);
  }

  /**
   ** Creates a new <code>CvEntry</code> with the specified index
   ** and value.
   **
   ** @param  index               the index of the variable.
   ** @param  value               the value of the variable.
   */
  private CvEntry(
    final int index,
    final int value,
    final boolean enabled)
  {
    super();

    this.index = index;
    this.value = value;
    this.enabled = enabled;
  }

  public int getIndex()
  {
    return this.index;
  }

  public int getValue()
  {
    return this.value;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public boolean hasBit(
    final int bit)
  {
    // The bit is taken modulo 32 by the shift, so bit 32 tests bit 0.
    return (this.value & (1 << bit)) != 0;
  }

  @Override
  public int hashCode()
  {
    // The XOR hash collides for swapped pairs, such as (1,2) and (2,1); equals still tells them
    // apart.
    return this.index ^ this.value;
  }

  @Override
  public boolean equals(
    final Object object)
  {
    if (this == object)
    {
      // they point to the same spot
      return true;
    }
    if (object == null || getClass() != object.getClass())
    {
      // not the same type therefor also not the same data
      return false;
    }
    final CvEntry other = (CvEntry)object;

    // compare the values of both instances
    return ((this.index == other.index)
         && (this.value == other.value));
  }

  /**
   ** Appends a description of this entry.
   **
   ** @param b the {@link StringBuilder} to which the result is appended.
   */
  public void appendTo(StringBuilder b)
  {
    b.append("CV(");
    b.append(this.index);
    b.append(") = ")
      .append(this.value)
      .append(" / ");
    // Appends the value as 8-bit big-endian hex after the decimal form.
    nl.gallafen.util.Codec.appendHexBigEndian(b, this.value, Byte.SIZE);
  }

  /**
   ** Describes this entry.
   **
   ** @return  the text string describing this entry.
   */
  @Override
  public String toString()
  {
    StringBuilder b = new StringBuilder();
    appendTo(b);
    return b.toString();
  }

  /**
   ** Returns a variable index entry describing a new value for the configuration variable.
   **
   ** @param bits the new value.
   **
   ** @return     If the value is different the new variable index entry,
   **              <code>this</code> otherwise.
   */
  public CvEntry withValue(int bits)
  {
    // An unchanged value returns the same instance, so callers can detect a change by identity.
    if (this.value == bits)
    {
      return this;
    }
    return new CvEntry(this.index, bits, this.enabled);
  }
}
