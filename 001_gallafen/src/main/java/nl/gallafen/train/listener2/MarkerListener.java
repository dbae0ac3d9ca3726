package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BlockProvider;
import nl.gallafen.train.model.TrackData;
import nl.gallafen.train.model.TrackState;

/**
 * Each marker event pairs a block provider with a block; tick has only the provider.
 */
public interface MarkerListener extends Listener {

  void onMarkerStop(BlockProvider blockProvider, Block block);

  void onMarkerReset(BlockProvider blockProvider, Block block);

  void onMarkerTick(BlockProvider blockProvider);

  /**
   * Keyed variant carrying track data and a value.
   */
  void onMarkerWithData(BlockProvider blockProvider, Block block, TrackData key, Object value);

  void onMarkerState(BlockProvider blockProvider, Block block, TrackState data);

  void onMarkerChange(BlockProvider blockProvider, Block block);

  void onMarkerNext(BlockProvider blockProvider, Block block);

  void onMarkerPrevious(BlockProvider blockProvider, Block block);
}
