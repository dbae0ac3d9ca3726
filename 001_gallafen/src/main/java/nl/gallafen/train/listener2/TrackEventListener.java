package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Block;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteSide;
import nl.gallafen.train.model.RouteSideData;
import nl.gallafen.train.model.TrackInfo;
import nl.gallafen.train.model.TrackState;

/**
 * Per-block track events: info, stop, state, route side, booster, decoder and crossing part.
 */
public interface TrackEventListener extends BaseListener {

  void onTrackInfo(Block block, TrackInfo data);

  void onTrackStop(Block block);

  void onTrackState(Block block, TrackState data);

  void onTrackRouteSideData(Block block, RouteSide routeSide, RouteSideData data);

  void onTrackRouteSide(Block block, RouteSide routeSide);

  void onTrackBoosterState(Block block, BoosterState booster);

  void onTrackDecoder(Block block, Decoder data);

  void onTrackCrossingPart(Block block, CrossingPart part);
}
