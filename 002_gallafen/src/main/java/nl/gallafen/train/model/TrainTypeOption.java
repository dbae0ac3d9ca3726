package nl.gallafen.train.model;

import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;

/**
 * Options of a train type stored in {@link TrainType2}.
 */
public enum TrainTypeOption implements NamedElement {
  /**
   * Currently the only option, so it is also the fallback for unknown codes.
   */
  PLATFORM_ALIGN      (0, "train.type.option.platform.align"),

  ;

  /**
   * Built once from all constants; codes must stay unique.
   */
  private static final EnumLookup<TrainTypeOption> options = EnumLookup.of(values());

  /** Reads all train type options from resources to list for display in GUI */
  public static final ImmutableSet getOptionList() {
    return options.all();
  }

  private final int code;
  private final String label;

  private TrainTypeOption(int code, String key) {
    this.code = code;
    // The label is resolved from messages when the class loads.
    this.label = Messages.get(key);
  }

  @Override
  public int getCode() {
    return code;
  }

  @Override
  public String getLabel() {
    return label;
  }

  /**
   * @return the label as description of this enum
   */
  @Override
  public String toString() {
    return (label);
  }

  /**
   * Converts a coded value to train type options.
   * @param fileCode the code
   * @return the train type option, if code is valid, else {@link #PLATFORM_ALIGN}
   */
  @Override
  public TrainTypeOption byCode(int fileCode) {
    // Any unknown code maps to PLATFORM_ALIGN, so a bad stored code silently turns that option on.
    return options.get(fileCode, PLATFORM_ALIGN);
  }
}
