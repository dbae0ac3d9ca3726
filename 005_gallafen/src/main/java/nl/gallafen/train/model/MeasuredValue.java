package nl.gallafen.train.model;

/**
 * A measured amount of some kind; it is invalid until a measurement has been made.
 */
public final class MeasuredValue {

  public static final MeasuredValue INVALID = new MeasuredValue(ValueKind.NUMBER, 0.0f, false);

  public static MeasuredValue of(final ValueKind kind, final float amount) {
    return new MeasuredValue(kind, amount, true);
  }

  private final ValueKind kind;
  private final float amount;
  private final boolean valid;

  private MeasuredValue(final ValueKind kind, final float amount, final boolean valid) {
    this.kind = kind;
    this.amount = amount;
    this.valid = valid;
  }

  public ValueKind getKind() {
    return kind;
  }

  public float getAmount() {
    return amount;
  }

  public boolean isValid() {
    return valid;
  }
}
