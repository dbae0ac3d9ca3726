package nl.gallafen.train.control2;

import nl.gallafen.train.control4.JunctionController;
import nl.gallafen.train.control4.StateListener;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.ElementProperty;

/**
 * Passes block definition changes on to the relay module; all other block events are ignored.
 */
final class ControlEventHandler implements StateListener
{
  private final RelayControlModule module;

  ControlEventHandler(RelayControlModule module)
  {
    this.module = module;
  }

  @Override
  public void onBlockAdded(JunctionController source, Block2 block)
  {
  }

  @Override
  public void onBlockRemoved(JunctionController source, Block2 block)
  {
  }

  @Override
  public void onBlocksChanged(JunctionController source)
  {
  }

  @Override
  public void onBlockUpdated(JunctionController source, Block2 block)
  {
  }

  @Override
  public void onBlockStateUpdated(JunctionController source, Block2 block)
  {
  }

  @Override
  public void onBlockFlagChanged(JunctionController source, Block2 block)
  {
  }

  @Override
  public void onBlockDefinitionChanged(JunctionController source, Block2 block, ElementProperty property, Object value)
  {
    this.module.onChanged(block, property, value);
  }

  @Override
  public void onBlockTrainsChanged(JunctionController source, Block2 block, ActiveTrainSet trains)
  {
  }
}
