package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The states an aspect accessory offers: ALL holds every numbered aspect, each on the port of its
 * own number.
 */
public enum AccessoryStateSet
implements RouteCategory
{
  ALL(Block.blocks);

  private final ImmutableList states;
  private final StateMapping  aspects;

  private AccessoryStateSet(final ImmutableList<Block> itsStates)
  {
    states  = itsStates;
    aspects = StateMapping.create(ElementType.ASPECT, ImmutableList.generate(itsStates.size(),
        i -> new PortEntry(itsStates.get(i), itsStates.get(i).getValue())
    ));
  }

  /**
   * The mapping of every aspect of this set to its port.
   */
  public StateMapping getAspectSet()
  {
    return aspects;
  }

  @Override
  public ElementType getElementType()
  {
    return ElementType.ASPECT;
  }

  @Override
  public Class getValueClass()
  {
    return Block.class;
  }

  @Override
  public StateMapping getForward()
  {
    return aspects;
  }

  @Override
  public StateMapping getBackward()
  {
    // Aspect sets have no alternate mapping.
    return null;
  }

  @Override
  public ImmutableList getStates()
  {
    return states;
  }
}
