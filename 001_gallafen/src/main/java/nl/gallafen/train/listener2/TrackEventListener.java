/*
 * Callbacks about a Block2: stop with only the block, and changes of info, state, route side with
 * or without RouteSideData, booster state, decoder and crossing part. AbstractTrackAdapter gives
 * no-op bodies, and AbstractTrackListenerBase funnels several of them into one handler.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteSideData;
import nl.gallafen.train.model.TrackInfo;
import nl.gallafen.train.model.TrackState;

public interface TrackEventListener extends BaseListener {

  void onTrackInfo(Block2 block, TrackInfo data);

  void onTrackStop(Block2 block);

  void onTrackState(Block2 block, TrackState data);

  void onTrackRouteSideData(Block2 block, Direction routeSide, RouteSideData data);

  void onTrackRouteSide(Block2 block, Direction routeSide);

  void onTrackBoosterState(Block2 block, BoosterState booster);

  void onTrackDecoder(Block2 block, Decoder data);

  void onTrackCrossingPart(Block2 block, CrossingPart part);
}
