package nl.gallafen.train.tables;

import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.util.ImmutableList;

/**
 * A table over the function list of a decoder, positioned at the step that the decoder's direction
 * step points to.
 */
public final class ShiftTable extends Table
{
  public ShiftTable(Decoder node, ImmutableList limits) {
    this(node, 0, limits);
  }

  public ShiftTable(Decoder node, int offset) {
    this(node, offset, EMPTY);
  }

  public ShiftTable(Decoder node, int offset, ImmutableList limits) {
    super(node, offset, limits);
  }

  //-----------------------------------------------------------------------
  public Decoder getNode() {
    return (Decoder)getOwner();
  }

  //-----------------------------------------------------------------------
  @Override
  protected Position nextPosition()
  {
    Decoder decoder = getNode();
    if (decoder != null)
    {
      DirectionStep sub = decoder.getDirectionStep();
      if (!sub.isActive() && sub.matchesStep(decoder.getStepIndex()))
      {
        int step = sub.getStep();
        if (step >= 0) {
          return positionAt(step);
        }
      }
    }
    return null;
  }

  /**
   * A position with no entry maps to DirectionStep.NONE rather than null, so callers never need a
   * null check.
   */
  public DirectionStep getValue(Position position)
  {
    FunctionValue func = findEntry(position);
    return (func == null) ? DirectionStep.NONE : DirectionStep.activeStep(func.getValue());
  }

  /**
   * Reads the entry at the position's index from the decoder's functions; null when there is no
   * decoder or the index is negative.
   */
  private FunctionValue findEntry(Position position)
  {
    Decoder decoder = getNode();
    if (decoder != null)
    {
      int index = indexOf(position);
      if (index >= 0) {
        return (FunctionValue)decoder.getFunctions().get(index);
      }
    }
    return null;
  }

  //-----------------------------------------------------------------------
  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public final boolean equals(Object other)
  {
    return (this == other) || ((other != null) && (getClass() == other.getClass()) &&
      sameAs((ShiftTable)other));
  }

  @Override
  public final boolean matches(Position position)
  {
    return (this == position) || ((position != null) && (getClass() == position.getClass()) &&
      sameAsBase((ShiftTable)position));
  }

  @Override
  public String toString() {
    return "ShiftTable '" + getName() + "', subNodes=" + getSubNodes();
  }

  //-----------------------------------------------------------------------
  public ShiftTable normalized()
  {
    return ((getOffset() == 0) && (getSubNodes() == 0)) ?
        this : new ShiftTable((Decoder)getOwner(), 0, EMPTY);
  }

  public ShiftTable withLimits(ImmutableList limits)
  {
    return getLimits().sameElements(limits) ? this :
        new ShiftTable((Decoder)getOwner(), getOffset(), limits);
  }

  @Override
  public Cursor newCursor(Traversal traversal) {
    // A terminal table has no cursor, so callers must handle null.
    return isTerminal() ? null : new ShiftCursor(this, traversal);
  }

  //-----------------------------------------------------------------------
  @Override
  public Table adaptLimits(ImmutableList limits) {
    return withLimits(limits);
  }

  @Override
  public Table simplified() {
    return normalized();
  }
}
