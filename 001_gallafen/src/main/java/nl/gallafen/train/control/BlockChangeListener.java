/*
 * Relays track part events to the owning ItemListener: a block reset queues a route command for
 * the block's current state, and any other event detaches the block.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.listener2.ActivityAdapter;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TrackPart;

/**
 * Forwards track part changes to the item listener.
 */
class BlockChangeListener extends ActivityAdapter {

  final ItemListener controller;

  BlockChangeListener(final ItemListener controller) {
    this.controller = controller;
  }

  /** {@inheritDoc} */
  @Override
  public void onBlockReset(final TrackPart block) {
    // sendRoute stamps the RouteCommand with the command queue's next sequence number.
    controller.sendRoute(block, block.getState());
  }

  /** {@inheritDoc} */
  @Override
  public void onEvent(TrackPart model) {
    controller.detachBlock(model);
  }

  /** {@inheritDoc} */
  @Override
  public void dispatch(Item2 item) { onEvent((TrackPart)item); }

}
