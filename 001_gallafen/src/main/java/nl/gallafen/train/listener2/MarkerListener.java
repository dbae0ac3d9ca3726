/*
 * Callbacks from a BlockProvider about its Block2 items: stop, reset, state, change, next,
 * previous and keyed TrackData. There is also a tick that carries only the provider and no block.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.TrackData;
import nl.gallafen.train.model.TrackState;

public interface MarkerListener extends Listener {

  void onMarkerStop(BlockProvider blockProvider, Block2 block);

  void onMarkerReset(BlockProvider blockProvider, Block2 block);

  void onMarkerTick(BlockProvider blockProvider);

  void onMarkerWithData(BlockProvider blockProvider, Block2 block, TrackData key, Object value);

  void onMarkerState(BlockProvider blockProvider, Block2 block, TrackState data);

  void onMarkerChange(BlockProvider blockProvider, Block2 block);

  void onMarkerNext(BlockProvider blockProvider, Block2 block);

  void onMarkerPrevious(BlockProvider blockProvider, Block2 block);
}
