/*
 * Immutable position of a transfer table: a step plus a three-way active flag, where null means
 * unset. getCode packs both into one int and fromCode unpacks it. 0 is NONE, an active step s
 * becomes -s-1 and an inactive step becomes s+1. For example, active step 2 gives -3 and inactive
 * step 2 gives 3. The with methods return this when the result would be unchanged.
 */
package nl.gallafen.train.model;

import static nl.gallafen.util.EqualityHelper.areEqual;

public final class TransferTable implements Limits {
  public static final TransferTable NONE = new TransferTable(0, null);
  public static final TransferTable NONE_INACTIVE = new TransferTable(0, Boolean.FALSE);
  /** The step a preview of a transfer table shows: step 0, active. */
  public static final TransferTable PREVIEW = new TransferTable(0, Boolean.TRUE);

  public static TransferTable fromCode(int code) {
    if (code == 0) {
      return NONE;
    }
    // Decoding reverses the offset of getCode. Code -3 gives step 2 active, code 1 gives step 0
    // inactive, which equals NONE_INACTIVE, and code -1 gives step 0 active, like PREVIEW.
    return (code < 0) ? new TransferTable(-code - 1, Boolean.TRUE) :
      new TransferTable(code - 1, Boolean.FALSE);
  }

  public static TransferTable createActive(int step) {
    return create(step, true);
  }

  public static TransferTable create(int step, boolean active) {
    // Any negative step collapses to NONE, so no table created here has a negative step.
    return (step < 0) ? NONE : new TransferTable(step, active);
  }

	private final int step;
	private final Boolean active;

	private TransferTable(int step, Boolean active) {
    this.step = step;
    this.active = active;
	}

  /** Same as {@link #getValue()}: the step of the table. */
  public int getStep() {
    return step;
  }

  @Override
  public int getValue() {
    return step;
  }

  public boolean isActive() {
    return (active != null) && active;
  }

  @Override
  public ElementType getElementType() {
    return ElementType.TRANSFER_TABLE;
  }

  @Override
  public boolean isSet() {
    return active != null;
  }

  @Override
  public boolean isNone() {
    return this == NONE;
  }

  @Override
  public String name() {
    return Integer.toString(getCode());
  }

  @Override
  public int getCode() {
    // NONE is tested first because its step 0 with a null flag would otherwise encode as 1, the
    // code of inactive step 0.
    if (isNone()) {
      return 0;
    }
    return isActive() ? (-getValue() - 1) : (getValue() + 1);
  }

  @Override
	public String getLabel() {
		return isNone() ? "None" : ("Step=" + getValue() + ", active=" + isActive());
	}

  public TransferTable deactivate() {
    return isActive() ? create(step, false) : this;
  }

  @Override
  public int hashCode() {
    // Two tables with equal fields also hash equally, because the hash depends only on step and
    // active.
    return isSet() ? getCode() : step;
  }

  @Override
  public boolean equals(Object o) {
    boolean result;
    if (this == o) {
      result = true;
    } else {
      if (o != null && getClass() == o.getClass()) {
        TransferTable temp = (TransferTable) o;
        result = isEquivalent(temp);
      } else {
        result = false;
      }
    }
    return result;
  }

  public boolean isEquivalent(TransferTable other) {
    return (step == other.step) && areEqual(active, other.active);
  }

	@Override
	public String toString() {
		return getLabel();
	}

  /**
   * Only the steps are compared. Active step 2 therefore matches inactive step 2, unlike equals.
   */
  @Override
  public boolean matches(State other) {
    if (other instanceof TransferTable) {
			TransferTable temp = (TransferTable) other;
      return step == temp.step;
    }
    return false;
  }

  public TransferTable withStep(int step) {
    // The active flag is kept as it is, including null.
    return this.step == step ? this : new TransferTable(step, this.active);
  }

  public TransferTable withActiveStep(int step) {
    // The same instance is reused only if it is already active at that step; otherwise a new
    // active table is built.
    return ((this.step == step) && isActive()) ? this : new TransferTable(step, true);
  }

  @Override
  public Limits withUpper(int step) {
    // The upper bound always comes out active, while withLower leaves the flag as it was.
    return withActiveStep(step);
  }

	@Override
	public Limits withLower(int step) {
		return withStep(step);
	}
}
