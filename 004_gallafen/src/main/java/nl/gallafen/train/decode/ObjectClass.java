/*
 * Maps the first byte of a message to the kind of object the message concerns. fromCode uses a
 * 256-slot table filled once from the known constants. It returns UNKNOWN for negative, too large
 * or unassigned codes, such as 20 or 300.
 */
package nl.gallafen.train.decode;

public enum ObjectClass
{
  UNKNOWN(-1),

  CLEAR_ALL(0),
  SERVER_CLOSED(1),

  LOCOMOTIVE(16),
  ACCESSORY(17),
  FEEDBACK(18),
  BLOCK(19),
  TRACK_ROUTE(21),
  TRAIN(22),
  TRAIN_ROUTE(23),
  STATION(24),
  CAR(28),

  INTERFACE(32),

  SWITCHBOARDS(48),
  SETTINGS(49),
  PROJECT(50),
  NETWORK(51);

  private static final ObjectClass[] CODES = new ObjectClass[256];
  static
  {
    for (final ObjectClass objectClass : values())
    {
      if (objectClass.isKnown())
      {
        CODES[objectClass.code] = objectClass;
      }
    }
  }

  public static ObjectClass fromCode(final int code)
  {
    if (code >= 0 && code < CODES.length)
    {
      final ObjectClass objectClass = CODES[code];
      if (objectClass != null)
      {
        return objectClass;
      }
    }
    return UNKNOWN;
  }

  private final int code;

  ObjectClass(final int code)
  {
    this.code = code;
  }

  public boolean isKnown()
  {
    return this != UNKNOWN;
  }

  public int getCode()
  {
    return this.code;
  }
}
