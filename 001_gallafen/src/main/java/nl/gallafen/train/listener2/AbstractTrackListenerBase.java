package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteSideData;
import nl.gallafen.train.model.TrackData;
import nl.gallafen.train.model.TrackInfo;
import nl.gallafen.train.model.TrackState;

/**
 * Base class for track listeners.
 *
 * <p>Most track callbacks funnel into {@link #handleTrack(Block)} by default.
 * Subclasses only need to implement {@link #handleTrack(Block)}; override other methods if finer
 * granularity is required.
 *
 */
public abstract class AbstractTrackListenerBase implements TrackEventListener {

  /**
   * Info, stop, state and route-side data funnel into handleTrack. The other TrackEventListener
   * methods, and keyless dispatch, are left for subclasses to implement.
   */
  @Override
  public void onTrackInfo(Block2 block, TrackInfo data) {
    handleTrack(block);
  }

  @Override
  public void onTrackStop(Block2 block) {
    handleTrack(block);
  }

  @Override
  public void onTrackState(Block2 block, TrackState data) {
    handleTrack(block);
  }

  @Override
  public void onTrackRouteSideData(Block2 block, Direction routeSide, RouteSideData data) {
    handleTrack(block);
  }

  /**
   * Keyed dispatch lands here and by default discards the key and value.
   */
  public void handleTrackWithData(Block2 block, TrackData key, Object value) {
    handleTrack(block);
  }

  public abstract void handleTrack(Block2 block);

  /**
   * Source must be a Block and key a TrackData, or the cast throws.
   */
  @Override
  public void dispatch(Item2 source, PropertyKind key, Object value) {
    handleTrackWithData((Block2) source, (TrackData) key, value);
  }
}
