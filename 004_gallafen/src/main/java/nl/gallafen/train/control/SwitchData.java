/*
 * Wraps one int switch value as an immutable Marker whose equality and hash depend on that value
 * alone.
 */
package nl.gallafen.train.control;

public class SwitchData implements Marker
{
  private final int value;


  public static SwitchData of(int value)
  {
    return new SwitchData(value);
  }

  private SwitchData(int value)
  {
    this.value = value;
  }

  public int getValue()
  {
    return value;
  }

  public int hashCode()
  {
    // The value itself is the hash, so equal values, for example two of(5), hash alike.
    return value;
  }

  public boolean equals(Object o)
  {
    boolean result;
    if (this == o)
      result = true;
    else if (o == null || getClass() != o.getClass())
      result = false;
    else
      result = value == ((SwitchData) o).value;
    return result;
  }

  public String toString()
  {
    return "Switch data=" + value;
  }
}
