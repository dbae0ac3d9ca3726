/*
 * Forwards block-context events to the TrainHub. A change sends the context with hub.update. A
 * reset or an item change calls hub.refresh with a null block context, after casting the item to
 * BlockContext.
 */
package nl.gallafen.train.net;

import nl.gallafen.train.listener.BlockContextAdapter;
import nl.gallafen.train.model.BlockContext;
import nl.gallafen.train.model.Item;

/**
 * Listener to respond to changes in registered block contexts.
 */
class SwitchListener extends BlockContextAdapter
{
  final TrainHub hub;

  SwitchListener(TrainHub hub)
  {
    this.hub = hub;
  }

  @Override
  public void blockContextChanged(BlockContext context)
  {
    hub.update(context);
  }

  @Override
  public void blockContextReset(BlockContext context)
  {
    hub.refresh((BlockContext)null);
  }

  @Override
  public void itemChanged(Item item)
  {
    blockContextReset((BlockContext)item);
  }
}
