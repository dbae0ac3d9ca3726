/*
 * A node sequence owned by a ShiftTableSettings, whose function values line up by index with the
 * nodes. computeFirst picks the starting node from the owner's direction step. getValue maps a
 * node to the owner's function value at the same index. The copy methods return this when nothing
 * would change and otherwise build a new table on the same owner.
 */
package nl.gallafen.train.tables;

import nl.gallafen.train.model.ShiftTableSettings;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.tables.TableStateObserver;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeListener;
import nl.gallafen.train.track.model.NodeObserver;
import nl.gallafen.train.track.model.NodeSequence;

public final class ShiftTable extends NodeSequence
{
  public ShiftTable(ShiftTableSettings node, ImmutableList limits) {
    this(node, 0, limits);
  }

  public ShiftTable(ShiftTableSettings node, int offset) {
    this(node, offset, EMPTY_LIST);
  }

  public ShiftTable(ShiftTableSettings node, int offset, ImmutableList limits) {
    super(node, offset, limits);
  }

  //-----------------------------------------------------------------------
  public ShiftTableSettings getNode() {
    return (ShiftTableSettings)getOwner();
  }

  //-----------------------------------------------------------------------
  @Override
  protected Node computeFirst()
  {
    ShiftTableSettings decoder = getNode();
    if (decoder != null)
    {
      DirectionStep sub = decoder.getDirectionStep();
      // A start node is chosen only when the direction step is inactive, matches the owner's step
      // index and is not negative: step 2 returns nodeAt(2), while step -1 returns null.
      if (!sub.isActive() && sub.matchesStep(decoder.getStepIndex()))
      {
        int step = sub.getStep();
        if (step >= 0) {
          return nodeAt(step);
        }
      }
    }
    return null;
  }

  public DirectionStep getValue(Node position)
  {
    FunctionValue func = findEntry(position);
    // An unknown node or a missing owner gives DirectionStep.NONE rather than null.
    return (func == null) ? DirectionStep.NONE : DirectionStep.activeStep(func.getValue());
  }

  private FunctionValue findEntry(Node position)
  {
    ShiftTableSettings decoder = getNode();
    if (decoder != null)
    {
      // The node's position in this sequence is used directly as the index into the owner's
      // function list, so that list must stay aligned with the nodes.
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
    // Equality needs the exact same class and sameSequence, while sameNode below uses the looser
    // matchesSequence.
    return (this == other) || ((other != null) && (getClass() == other.getClass()) &&
      sameSequence((ShiftTable)other));
  }

  @Override
  public final boolean sameNode(Node position)
  {
    return (this == position) || ((position != null) && (getClass() == position.getClass()) &&
      matchesSequence((ShiftTable)position));
  }

  @Override
  public String toString() {
    return "ShiftTable '" + ownerName() + "', subNodes=" + size();
  }

  //-----------------------------------------------------------------------
  public ShiftTable normalized()
  {
    // The result keeps only the owner, dropping both the offset and the limits; this is returned
    // only when both are already empty.
    return ((getOffset() == 0) && (size() == 0)) ?
        this : new ShiftTable((ShiftTableSettings)getOwner(), 0, EMPTY_LIST);
  }

  public ShiftTable withLimits(ImmutableList limits)
  {
    // Returns this when the current nodes hold the same elements as the given limits, otherwise a
    // copy with the same owner and offset.
    return getNodes().sameElements(limits) ? this :
        new ShiftTable((ShiftTableSettings)getOwner(), getOffset(), limits);
  }

  @Override
  public NodeObserver observe(NodeListener traversal) {
    // An unheld table gives no observer.
    return isUnheld() ? null : new TableStateObserver(this, getNode(), traversal);
  }

  //-----------------------------------------------------------------------
  @Override
  public NodeSequence withNodes(ImmutableList limits) {
    return withLimits(limits);
  }

  @Override
  public NodeSequence withoutOffset() {
    return normalized();
  }
}
