package nl.gallafen.train.net;

import nl.gallafen.train.listener.LabelContextAdapter;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.LabelContext;

/**
 * Adapter class for updating the remote control hub.
 *
 */
class ControlListener extends LabelContextAdapter
{
  /**
   * Listener that forwards every change of a track to the hub; the delta, offset and direction
   * arguments are accepted but never passed on.
   */
  final TrainHub hub;

  ControlListener(TrainHub hub)
  {
    this.hub = hub;
  }

  public void updateTrack(LabelContext track, int addressDelta)
  {
    hub.update(track);
  }

  public void updateTrackState(LabelContext track, Direction position)
  {
    hub.update(track);
  }

  public void refreshTrack(LabelContext track, int addressDelta)
  {
    hub.update(track);
  }

  public void moveTrack(LabelContext track, int dx, int dy)
  {
    hub.move(track, dx, dy);
  }

  @Override
  public void labelContextChanged(LabelContext track)
  {
    hub.update(track);
  }

  /**
   * Casts without a check, so it assumes every item reported here is a LabelContext; any other
   * item throws ClassCastException.
   */
  @Override
  public void itemChanged(Item item)
  {
    labelContextChanged((LabelContext)item);
  }

  @Override
  public void positionChanged(Decoder track, int dx, int dy)
  {
    moveTrack((LabelContext)track, dx, dy);
  }

  /**
   * An address change is sent the same way as any other update: the whole track goes to the hub.
   */
  @Override
  public void addressChanged(Decoder track, int addrOffset)
  {
    updateTrack((LabelContext)track, addrOffset);
  }

  @Override
  public void directionChanged(Decoder track, Direction direction)
  {
    updateTrackState((LabelContext)track, direction);
  }

  @Override
  public void stateChanged(Decoder track, int stateOffset)
  {
    refreshTrack((LabelContext)track, stateOffset);
  }
}
