package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Messages;

/**
 ** Principal type of crossing
 *
 */
public enum CrossingType
implements CrossingMode
{
  /**
   * NONE has the single state NONE; for RAILROAD the first state is OPEN, for BRIDGE it is CLOSED.
   */
  NONE    (Messages.get("accessory.state.none"), CrossingState.NONE),
  RAILROAD(Messages.get("crossing.type.railroad")  , CrossingState.OPEN, CrossingState.CLOSED),
  BRIDGE  (Messages.get("crossing.type.bridge"  ), CrossingState.CLOSED, CrossingState.OPEN);

  private final String             label;
  private final StateMapping options;
  private final ImmutableList      states;

  @SuppressWarnings("unchecked")
  private CrossingType(
    final String          itsLabel,
    final CrossingState... itsStates
  )
  {
    label  = itsLabel;
    // The states keep their declared order, so the first and last state follow the constant's
    // argument order.
    states = ImmutableList.copyOf(itsStates);
    // Each state is mapped to its position; for BRIDGE, CLOSED maps to 0 and OPEN maps to 1.
    options = StateMapping.create(ElementType.CROSSING, ImmutableList.generate(itsStates.length,
        i -> new PortEntry(itsStates[i], i)
    ));
  }

  public boolean hasCrossing()
  {
    return this != NONE;
  }

  /**
   * A crossing of no type limits nothing, so it has no reservation limit.
   */
  public boolean isLimitless()
  {
    return !hasCrossing();
  }

  public String getLabel()
  {
    return label;
  }

  @Override
  public ElementType getElementType()
  {
    return ElementType.CROSSING;
  }

  @Override
  public Class getValueClass()
  {
    return CrossingState.class;
  }

  @Override
  public StateMapping getForward()
  {
    return options;
  }

  @Override
  public StateMapping getBackward()
  {
    // Crossing types have no alternate mapping, so callers must handle null.
    return null;
  }

  @Override
  public ImmutableList getStates()
  {
    return states;
  }

  /**
   ** Return the last state of this crossing type.
   **
   ** @return   Last state, or {@link CrossingState#NONE} if there are no states.
   **/
  public CrossingState getLastState()
  {
    // NONE still has one state, so the fallback to CrossingState.NONE only applies when the list
    // is empty.
    return states.isEmpty() ? CrossingState.NONE : (CrossingState) states.getLast();
  }

  /**
   ** Return the first state of this crossing type.
   **
   ** @return  First state, or {@link CrossingState#NONE} if there are no states.
   **/
  public CrossingState getFirstState()
  {
    return states.isEmpty() ? CrossingState.NONE : (CrossingState) states.getFirst();
  }

  public boolean isRailroad()
  {
    return this == RAILROAD;
  }

  public boolean isBridge()
  {
    return this == BRIDGE;
  }

  @Override
  public String toString()
  {
    return label;
  }
}
