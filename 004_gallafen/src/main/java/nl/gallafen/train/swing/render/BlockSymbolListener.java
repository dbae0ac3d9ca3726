/*
 * Listens to one block for its BlockSymbol. Start, stop and generic configuration events repaint
 * the symbol. Reservation info swaps the symbol's train and resets its owner. An ACTIVE update
 * resets the owner, and other selected property updates repaint. Route changes and plain property
 * events are ignored, and the end of the block is passed to onBlockRemoved.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.swing.dispatch.TrainEventDispatcher;

/*package*/ class BlockSymbolListener extends TrainEventDispatcher
{
  final BlockSymbol owner;

  BlockSymbolListener(BlockSymbol owner) {
    this.owner = owner;
  }

  @Override
  public void onEvent(Configurable2 source)
  {
    owner.repaint();
  }

  @Override
  protected void handleStart(LayoutBlock block)
  {
    owner.repaint();
  }

  @Override
  protected void handleStop(LayoutBlock block) {
    owner.repaint();
  }

  @Override
  protected void handleEvent(LayoutBlock block, PropertyKey2 property, Object value)
  {
  }

  @Override
  protected void handleInfo(LayoutBlock block, LocationReservation status)
  {
    // The train is read from the block's current side info, not from the status argument.
    final Locomotive2 train = block.getSideInfo().getLocation();

    owner.setTrain(train);
    // The owner is reset after the train swap, so the cell is refreshed with the new train in
    // place.
    owner.resetOwner();
  }

  @Override
  protected void handleChange(LayoutBlock block, Direction loc)
  {
  }

  @Override
  public void onRouteChanged(LayoutBlock block, Direction loc)
  {
  }

  @Override
  public void onRouteUpdated(LayoutBlock block, PropertyKey2 key, Object value)
  {
    // ACTIVE needs a full owner reset. Read-only keys, TYPE and ALARM only repaint, and any other
    // key is ignored.
    if (key == PropertyKey2.ACTIVE)
      owner.resetOwner();
    else if (key.isReadOnly() ||
             key == PropertyKey2.TYPE || key == PropertyKey2.ALARM)
      owner.repaint();
  }

  @Override
  protected void handleEnd(LayoutBlock block)
  {
    // BlockSymbol ignores this unless the ended block is the one it shows.
    owner.onBlockRemoved(block);
  }
}
