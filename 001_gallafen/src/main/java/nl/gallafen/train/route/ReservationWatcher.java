/*
 * Tracks block reservation changes for one train and forwards them to its TrainRouteController. A
 * lookup change on a block that holds no reservation for the train does one of two things: it
 * reports the block as entered when the train is enabled, or it caches the train's RouteStep when
 * it is not. A block info change then sets the block speed against another train. That is the
 * block route's owner when the route is for this train, or the info's next train while this train
 * is disabled.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.listener2.AbstractTrackAdapter;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.BlockUtils;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.StepLookup;

/**
 * Watches block reservations concerning a train and informs the controller.
 *
 */
class ReservationWatcher extends AbstractTrackAdapter {

  /**
   * Volatile so a step stored by onLookupChanged is seen by onBlockInfoChanged even when the
   * callbacks run on different threads.
   */
  private volatile RouteStep cached;

  final Decoder train;
  final TrainRouteController owner;

  ReservationWatcher(TrainRouteController owner, Decoder train) {
    this.owner = owner;
    this.train = train;
  }

  @Override
  public void onLookupChanged(Block2 block, StepLookup reservations) {
    if (BlockUtils.findReservation(block, train) == null) {
      if (train.isEnabled()) {
        owner.onBlockEntered(block);
      } else {
        cached = (RouteStep) reservations.find(train);
      }
    }
  }

  @Override
  public void onBlockInfoChanged(Block2 block, BlockInfo info) {
    final BlockInfo other = block.getInfo();
    if (other.routeFor(train) != null) {
      final BlockReservation route = other.getRoute();
      if (route != null) {
        // This local shadows the controller field, which is why the calls below use this.owner.
        final Decoder owner = route.getTrain();
        if (owner != train && route.getOption().isOpen()
            && !info.isReservedBy(owner)) {
          // The route of the block belongs to another train.
          final RouteStep save = (RouteStep) block.getLookup().find(train);
          if (save != null) {
            this.owner.setSpeedForBlock(block, save, owner);
          }
        }
      }
    } else if (!train.isEnabled()) {
      final Decoder next = other.getNextTrain();
      if (next != null) {
        // The step cached by onLookupChanged takes precedence; the block lookup is searched only
        // when nothing was cached.
        RouteStep fix = this.cached;
        if (fix == null)
          fix = (RouteStep) block.getLookup().find(train);
        if (fix != null) {
          this.owner.setSpeedForBlock(block, fix, next);
        }
      }
    }
  }

}
