package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ValueParser;

/**
 ** The physical address of an object.
 **/
public final class Address2
implements Comparable, Chain
{
  /**
   * Value 0 means no address, so of() and parse() map it to the shared NULL instance.
   */
  public static final int NULL_VALUE = 0;

  public static final Address2 NULL = new Address2(NULL_VALUE);

  private final int            value;


  public static Address2 of(final int itsValue)
  {
    // Every zero goes through NULL, so isSet() can test identity rather than the value.
    if (itsValue == NULL_VALUE)
    {
      return NULL;
    }
    return new Address2(itsValue);
  }

  public static Address2 parse(final String s)
  {
    if (s == null || s.isEmpty())
    {
      return NULL;
    }

    final int newValue;
    // Only the lowercase "0x" prefix selects hexadecimal; "0X12" goes to the decimal parser.
    if (s.startsWith("0x"))
    {
      final String hex = s.substring(2);
      // Text that cannot be parsed falls back to 0 and therefore yields NULL, so bad input is not
      // told apart from an unset address.
      newValue = ValueParser.parseHexInt(hex, NULL_VALUE);
    } else {
      newValue = ValueParser.parseInt(s, NULL_VALUE);
    }
    return of(newValue);
  }

  private Address2(final int itsValue)
  {
    value = itsValue;
  }

  /**
   ** Returns the wrapped address value.
   **
   ** @return wrapped address value.
   **/
  public int getValue()
  {
    return value;
  }


  /**
   ** Indicates if the address is a real address. Returns false if the
   ** address instance is the internal representation of the address
   ** {@linkplain #NULL}.
   **
   ** @return  <code>true</code> if the field has a value;
   **          <code>false</code> otherwise.
   **
   */
  public boolean isSet()
  {
    // This relies on NULL being the only instance with value 0, which the private constructor and
    // the factories keep true.
    return this != NULL;
  }


  /**
   ** Returns the hashValue for this address instance, which is
   ** {@linkplain #value}.
   *
   ** @return   the hashValue for this address instance
   **
   ** @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    return value;
  }

  /**
   ** Compare this object with another one for equality.
   ** <p>
   **
   ** @param  other             the object to compare with.
   **
   ** @return <code>true</code> if the other object is an address with the
   **         same value.
   **/
  @Override
  public boolean equals(final Object other)
  {
    if (this == other)
    {
      return true;
    }
    if (other == null || getClass() != other.getClass())
    {
      return false;
    }

    return sameAs((Address2)other);
  }

  /**
   ** Compare this address instance to the specified address.
   ** <p>
   **
   ** @param  other             the address to compare this address
   **                           instance with.
   **
   ** @return <code>true</code> if both addresses hold the same value.
   **         <br>
   **         Otherwise <code>false</code>
   **/
  public boolean sameAs(final Address2 other)
  {
    // Passing null throws a NullPointerException; equals() checks for null before calling this.
    return this.value == other.value;
  }

  /**
   ** Compares the value of this address with the value of the specified
   ** address for order.
   **
   ** @param  other             the address this address is compared to.
   **
   ** @return the result of comparing both values.
   **/
  public int compareValue(final Address2 other)
  {
    return EqualityHelper.compare(this.value, other.value);
  }

  /**
   ** Return the string representation of the address.
   **
   ** @return   the address in string representation.
   **/
  @Override
  public String toString()
  {
    return formatWith("ID=0x");
  }


  /**
   ** Produce a <em>String</em> representation.
   ** The <em>String</em> representation is of the form <br>
   ** <code>0x</code><i>value</i> <br>
   ** where <i>value</i> is the hexadecimal representation of the
   ** address value.
   *
   ** @return a hexadecimal string representation.
   */
  public String toHexString()
  {
    return formatWith("0x");
  }

  /**
   ** Produce a <em>String</em> representation.
   ** The <em>String</em> representation is of the form <br>
   ** <i>prefix</i><i>value</i> <br>
   ** where <i>value</i> is the hexadecimal representation of the
   ** address value.
   *
   ** @param  prefix            the text put before the value.
   **
   ** @return a hexadecimal string representation.
   */
  public String formatWith(final String prefix)
  {
    // The value is padded to four bytes of hex, so for example 0x1A is shown as eight hex digits
    // after the prefix.
    return nl.gallafen.util.Codec.toHexPadded(value, Integer.BYTES, prefix);
  }

  /**
   ** Compares this address with the specified address object for order.
   **
   ** @param  other             the {@link Object} on which is checked
   **                           the order.
   **
   ** @return the result of {@link #compareValue(Address2)}.
   */
  @Override
  public int compareTo(Object other)
  {
    // A non-Address2 argument throws a ClassCastException.
    return compareValue((Address2)other);
  }


  /**
   * A physical address stands alone, so no address follows it.
   */
  @Override
  public Chain getNext()
  {
    return null;
  }
}
