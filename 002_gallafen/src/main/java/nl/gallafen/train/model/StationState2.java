package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

/**
 * State with a numeric code; UNKNOWN uses an explicit label key, the others derive one from their
 * name.
 */
public enum StationState2 implements CodedValue, Marker, Value {

  UNKNOWN (0, "unknown"),
  NORMAL  (1),
  FINISH  (2),
  PASS    (3);
  
  private static final EnumLookup<StationState2> lookup = EnumLookup.of(StationState2.values());
  private final int    code;  
  private final String label;
  
  private StationState2(final int code, final String labelKey) {
    this.code = code;
    this.label = Messages.get(labelKey);
  }

  /**
   * The key is built from the constant name, e.g. FINISH gives "station.state.finish".
   */
  private StationState2(final int code) {
    this.code = code;
    this.label = Messages.get("station.state." + name().toLowerCase(Locale.ROOT));
  }

  @Override
  public int getCode() {
    return code;
  }
  
  public String getLabel() {
    return label;
  }

  @Override
  public String toString() {
    return label;
  }
  
  public boolean isKnown() {
    return this != UNKNOWN;
  }

  public boolean isFinish() {
    return this == FINISH;
  }

  /**
   * @return true when no rule is set for the station
   */
  public boolean isDefault() {
    return this == UNKNOWN;
  }

  /**
   * @return true when trains end their run here, so that any time they may wait is picked at
   *         random
   */
  public boolean isRandomWait() {
    return this == FINISH;
  }
  
  public boolean isPass() {
    return this == PASS;
  }

  // -------------------------------------------------------------------------
  //   Convert to/from code to StationState2
  // -------------------------------------------------------------------------

  public  StationState2 fromCode(final int code) {
    return lookup.get(code, this);
  }

  @Override
  public CodedValue byCode(final int code) {
    return fromCode(code);
  }
  
}
