package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Coded;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * Weight of a train.
 */
public enum TrainWeight implements Coded {
  /**
   * Arguments are code, weight factor and size factor; for example, HEAVY weighs 4.0 and sizes 2.
   */
  NONE    (0, 1.0f, 1),
  LIGHT   (1, 1.5f, 1),
  AVERAGE (2, 2.0f, 1.5f),
  HEAVY   (3, 4.0f, 2),
  MASSIVE (4, 6.0f, 3),
  ;

  /** Default code value */
  public static final TrainWeight DEFAULT = NONE;

  /**
   * Built once from all constants; database codes must stay unique.
   */
  private static final EnumLookup<TrainWeight> lookup = EnumLookup.of(values());

  /**
   * Converts a train weight as stored in the database to enum.
   * @param weight weight as stored in database
   * @return the train weight, if weight is invalid the {@link #DEFAULT}
   */
  public static TrainWeight forCode(int weight) {
    // Unknown database codes load as NONE.
    return lookup.get(weight, DEFAULT);
  }

  private final int code;
  private final String label;
  private final float weightFactor;
  private final float sizeFactor;

  /**
   * Creates a new train weight.
   * @param code the code as stored in the database
   * @param weightFactor the weight factor
   * @param sizeFactor the size factor
   */
  private TrainWeight(int code, float weightFactor, float sizeFactor) {
    this.code = code;
    // The message key comes from the constant name, e.g. "train.weight.heavy", so renaming a
    // constant changes its key.
    this.label = Messages.get("train.weight." + name().toLowerCase(Locale.ROOT));
    this.weightFactor = weightFactor;
    this.sizeFactor = sizeFactor;
  }

  /**
   * @return the code to be stored in the database
   */
  @Override
  public int getCode() {
    return code;
  }

  /**
   * @return the label of the weight to display in GUI
   */
  public String getLabel() {
    return label;
  }

  /**
   * @return the weight factor
   */
  public float getWeightFactor() {
    return weightFactor;
  }

  /**
   * @return the size factor
   */
  public float getSizeFactor() {
    return sizeFactor;
  }

  /**
   * @return the label of the weight
   */
  @Override
  public String toString() {
    return label;
  }

  /**
   * Converts a coded value to train weight.
   * @param value the code
   * @return the train weight, if code is valid, else this weight
   */
  @Override
  public TrainWeight byCode(int value) {
    // Unlike forCode, an unknown code falls back to the receiver rather than DEFAULT.
    return lookup.get(value, this);
  }
}
