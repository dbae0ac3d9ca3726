/*
 * Empty bodies for all eight TrackEventListener callbacks about a Block2, so a subclass overrides
 * only the ones it needs. The generic dispatch overloads cast the source to Block2, then send
 * keyed data to onTrackWithData and keyless events to onTrackEvent, two more empty hooks. Unlike
 * AbstractTrackListenerBase, nothing is forwarded to a shared handler.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BoosterState;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteSideData;
import nl.gallafen.train.model.TrackData;
import nl.gallafen.train.model.TrackInfo;
import nl.gallafen.train.model.TrackState;

/**
 * No-op adapter for {@link TrackEventListener}. Subclasses override only the methods they need.
 *
 */
public abstract class AbstractTrackAdapter implements TrackEventListener {

  @Override
  public void onTrackInfo(Block2 block, TrackInfo data) {
  }

  @Override
  public void onTrackStop(Block2 block) {
  }

  @Override
  public void onTrackState(Block2 block, TrackState data) {
  }

  @Override
  public void onTrackRouteSideData(Block2 block, Direction routeSide, RouteSideData data) {
  }

  @Override
  public void onTrackRouteSide(Block2 block, Direction routeSide) {
  }

  @Override
  public void onTrackBoosterState(Block2 block, BoosterState state) {
  }

  @Override
  public void onTrackDecoder(Block2 block, Decoder data) {
  }

  @Override
  public void onTrackCrossingPart(Block2 block, CrossingPart part) {
  }

  public void onTrackWithData(Block2 block, TrackData key, Object value) {
  }

  public void onTrackEvent(Block2 block) {
  }

  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    // Throws ClassCastException unless source is a Block2 and key is a TrackData.
    onTrackWithData((Block2) source, (TrackData) key, value);
  }

  @Override
  public void dispatch(Item2 source) {
    // Keyless dispatch lands here, not in onTrackStop, so overriding onTrackStop alone does not
    // catch it.
    onTrackEvent((Block2) source);
  }
}
