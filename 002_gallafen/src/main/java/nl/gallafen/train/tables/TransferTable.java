/*
 * A directional node sequence owned by TrainPorts, whose nodes line up by index with the steps in
 * the owner's connection set for this table's direction. computeFirst derives the start node from
 * port A's value. getTransferValue turns the step at a node's index into an active transfer value.
 * The with... methods build copies that keep the owner. The TrackSide direction is converted to a
 * Direction by constant name, so both types must use matching names.
 */
package nl.gallafen.train.tables;

import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.model.tables.TableStateObserver;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeListener;
import nl.gallafen.train.track.model.NodeObserver;
import nl.gallafen.train.track.model.NodeSequence;

public final class TransferTable extends DirectionalTable
{
  public TransferTable(TrainPorts node, TrackSide direction, ImmutableList limits) {
    this(node, direction, 0, limits);
  }

  public TransferTable(TrainPorts node, TrackSide direction, int offset) {
    this(node, direction, offset, EMPTY_LIST);
  }

  public TransferTable(TrainPorts node, TrackSide direction, int offset, ImmutableList limits) {
    super(node, direction, offset, limits);
  }

  //-----------------------------------------------------------------------
  public TrainPorts getTransferNode() {
    return (TrainPorts)getOwner();
  }

  //-----------------------------------------------------------------------
  @Override
  protected Node computeFirst()
  {
    TrainPorts node = getTransferNode();
    if (node != null)
    {
      nl.gallafen.train.model.TransferTable parent = node.getPortA();
      // A start node is chosen only when port A is inactive and matches port B. Its value is then
      // looked up in the connection set for this direction, and a negative index means there is no
      // start node.
      if (!parent.isActive() && parent.matches(node.getPortB()))
      {
        int startIndex = parent.getValue();
        int index = node.getConnectionSet().indexOfStep(startIndex, Direction.valueOf(getDirection().name()));
        if (index >= 0) {
          return nodeAt(index);
        }
      }
    }
    return null;
  }

  /**
   * An index with no connection maps to the model's TransferTable.NONE rather than null.
   */
  public nl.gallafen.train.model.TransferTable getTransferValue(Node position)
  {
    Connection2 connection = findTransferEntry(position);
    return (connection == null) ? nl.gallafen.train.model.TransferTable.NONE : nl.gallafen.train.model.TransferTable.createActive(connection.getStep());
  }

  private Connection2 findTransferEntry(Node position)
  {
    TrainPorts node = getTransferNode();
    if (node != null)
    {
      // A node outside this sequence, or a missing owner, gives null, which getTransferValue turns
      // into NONE.
      int index = indexOf(position);
      if (index >= 0) {
        return node.getConnectionSet().getStepAt(index, Direction.valueOf(getDirection().name()));
      }
    }
    return null;
  }

  //-----------------------------------------------------------------------
  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  @Override
  public final boolean equals(Object other)
  {
    // Uses sameAs, which needs the same sequence and direction, while sameNode uses sameAsBase
    // with the looser sequence match.
    return (this == other) || ((other != null) && (getClass() == other.getClass()) &&
      sameAs((TransferTable)other));
  }

  @Override
  public final boolean sameNode(Node position)
  {
    return (this == position) || ((position != null) && (getClass() == position.getClass()) &&
      sameAsBase((TransferTable)position));
  }

  @Override
  public String toString() {
    return "TransferTable '" + ownerName() + "', subNodes=" + size();
  }

  //-----------------------------------------------------------------------
  public TransferTable withDirection(TrackSide direction)
  {
    // Keeps the offset and nodes and changes only the direction; the same direction returns this.
    return (getDirection() == direction) ? this :
      new TransferTable((TrainPorts)getOwner(), direction, getOffset(), getNodes());
  }

  //-----------------------------------------------------------------------
  public TransferTable normalized()
  {
    // Drops both the offset and the limits, keeping the owner and direction; this is returned only
    // when both are already empty.
    return ((getOffset() == 0) && (size() == 0)) ?
      this : new TransferTable((TrainPorts)getOwner(), getDirection(), 0, EMPTY_LIST);
  }

  public TransferTable withLimits(ImmutableList limits)
  {
    // Returns this when the nodes already hold the same elements, otherwise a copy that keeps the
    // owner, direction and offset.
    return getNodes().sameElements(limits) ? this :
        new TransferTable((TrainPorts)getOwner(), getDirection(), getOffset(), limits);
  }

  @Override
  public NodeObserver observe(NodeListener traversal) {
    // An unheld table gives no observer; otherwise the observer watches this table together with
    // its TrainPorts owner.
    return isUnheld() ? null : new TableStateObserver(this, getTransferNode(), traversal);
  }

  //-----------------------------------------------------------------------
  @Override
  public DirectionalTable copyWithDirection(TrackSide direction) {
    // Implements the abstract copy through withDirection, so the result is always a TransferTable.
    return withDirection(direction);
  }

  @Override
  public NodeSequence withNodes(ImmutableList limits) {
    return withLimits(limits);
  }

  @Override
  public NodeSequence withoutOffset() {
    return normalized();
  }
}
