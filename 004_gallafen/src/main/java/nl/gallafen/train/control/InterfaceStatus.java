/*
 * Maps the numeric status codes 0 to 3 of an interface to constants and back through getValue.
 */
package nl.gallafen.train.control;

public enum InterfaceStatus
{
  UNKNOWN(0),
  STOP(1),
  GO(2),
  PROGRAM(3);

  private final int value;

  public static InterfaceStatus fromValue(int value)
  {
    if (value == STOP.value) return STOP;
    if (value == GO.value) return GO;
    if (value == PROGRAM.value) return PROGRAM;
    // Any code other than 1, 2 or 3, such as 0 or 7, gives UNKNOWN, for which isOffline reports
    // true.
    return UNKNOWN;
  }

  private InterfaceStatus(int value)
  {
    this.value = value;
  }

  public int getValue()
  {
    return value;
  }

  public boolean isGo()
  {
    return this == GO;
  }

  public boolean isStop()
  {
    return this == STOP;
  }

  /**
   * No status is known: the interface isn't online.
   */
  public boolean isOffline()
  {
    return this == UNKNOWN;
  }
}
