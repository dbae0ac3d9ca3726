/*
 * Enumerates station kinds, each with an int code and a label resolved once from the messages
 * bundle when the enum loads; codes map back to constants through a shared lookup.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

public enum StationKind implements NamedElement {

  NONE    (0, "station.none");
  
  private static final EnumLookup<StationKind> lookup = EnumLookup.of(StationKind.values());

  public static final ImmutableSet<StationKind> getAll() {
    return lookup.all();
  }
  
  private final int    code;
  private final String label;
  
  private StationKind(final int code, final String labelKey) {
    this.code = code;
    this.label = Messages.get(labelKey);
  }
  
  @Override
  public int getCode() {
    return code;
  }

  @Override
  public String getLabel() {
    return label;
  }
  
  @Override
  public String toString() {
    return label;
  }
  
  public StationKind fromCode(final int code) {
    // An unknown code falls back to NONE; the method is per instance, so e.g. NONE.fromCode(7)
    // returns NONE.
    return lookup.get(code, NONE);
  }
  
  @Override
  public CodedValue byCode(final int code) {
    return fromCode(code);
  }
  
}
