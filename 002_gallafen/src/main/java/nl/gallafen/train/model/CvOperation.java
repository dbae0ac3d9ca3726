package nl.gallafen.train.model;

/**
 ** Contains an operation on a configuration variable.
 **/
public final class CvOperation
{
  private final ConfigVariable cv;
  private final int                value;
  private final LogicOperator compare;
  private final CvOperation           next;

  public CvOperation(
    final ConfigVariable cv,
    final int  value)
  {
    this(cv, value, null, null);
  }

  public CvOperation(
    final ConfigVariable cv,
    final int  value,
    final LogicOperator compare)
  {
    this(cv, value, compare, null);
  }

  public CvOperation(
    final ConfigVariable cv,
    final int  value,
    final CvOperation next)
  {
    this(cv, value, null, next);
  }

  /**
   ** Constructor
   **
   ** @param  cv                 reference to the configuration variable.
   ** @param  value              the value of the operand.
   ** @param  compare            the operator that combines the current
   **                            value with the operand, or
   **                            <code>null</code> to replace it.
   ** @param  next               the next {@link CvOperation} in the chain.
   */
  public CvOperation(
    final ConfigVariable cv,
    final int  value,
    final LogicOperator compare,
    final CvOperation next)
  {
    this.cv      = cv;
    this.value   = value;
    this.compare = compare;
    this.next    = next;
  }

  public ConfigVariable getCv()
  {
    return this.cv;
  }

  public int apply(
    final int preserve)
  {
    // A null operator means the operand replaces the current value outright.
    if (compare == null)
    {
      return value;
    }

    final int result;
    // A current value of -1 is passed through unchanged, so an unknown value is never combined
    // with the operand.
    if (preserve == -1)
    {
      result = preserve;
    } else {
      result = switch (compare)
      {
        case AND  -> preserve & value;
        // NAND here clears the operand's bits: for preserve 0xFF and value 0x0F the result is
        // 0xF0.
        case NAND -> preserve & ~value;
        case OR   -> preserve | value;
        case XOR  -> preserve ^ value;
        // Any other operator keeps the current value.
        default   -> preserve;
      };
    }
    return result;
  }

  public CvOperation getNext()
  {
    return next;
  }
}
