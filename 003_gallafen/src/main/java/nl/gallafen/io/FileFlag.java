/*
 * Flags a file entry can carry, each with a fixed code that OrdinalMap maps back to the constant.
 * Lookup of an unknown code falls back to the flag it was called on.
 */
package nl.gallafen.io;

import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

public enum FileFlag implements NamedOrdinal {

  DIRECTORY(0),
  HIDDEN(1),
  SYMBOLIC_LINK(2),;

  private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

  private final int value;

  private FileFlag(int value) {
    this.value = value;
  }

  @Override
  public int getOrdinal() {
    return value;
  }

  public FileFlag fromCode(int code) {
    // A code absent from the map returns this flag rather than null: HIDDEN.fromCode(7) gives
    // HIDDEN.
    return (FileFlag) LOOKUP.getOrDefault(code, this);
  }

  @Override
  public Ordinal withOrdinal(int ordinal) {
    return fromCode(ordinal);
  }

}
