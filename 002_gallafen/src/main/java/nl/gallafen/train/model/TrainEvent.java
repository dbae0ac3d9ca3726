/*
 * Enumerates train events, each with an int code and a label looked up once from the messages
 * bundle; a shared lookup maps codes back to constants.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.CodedValue;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

public enum TrainEvent implements NamedElement {

  DETECTED (0, "vehicle.detected"),
  SHUTTLE  (1, "train.shuttle");
  
  /**
   * Built from values(), so both constants can be found by code.
   */
  private static final EnumLookup<TrainEvent> lookup = EnumLookup.of(TrainEvent.values());

  public static final ImmutableSet<TrainEvent> getAll() {
    return lookup.all();
  }
  
  private final int    code;
  private final String label;
  
  private TrainEvent(final int code, final String labelKey) {
    this.code  = code;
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
  
  public TrainEvent fromCode(final int code) {
    // Unknown codes fall back to DETECTED, e.g. code 5 yields DETECTED while code 1 yields
    // SHUTTLE.
    return lookup.get(code, DETECTED);
  }

  @Override
  public CodedValue byCode(final int code) {
    return fromCode(code);
  }
  
}
