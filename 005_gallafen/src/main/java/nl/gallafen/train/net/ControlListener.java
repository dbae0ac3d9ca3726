/*
 * Forwards label-context and decoder events to the TrainHub. Position changes go to hub.move with
 * their offsets. Address, direction, state and item changes all end in hub.update for the whole
 * context. Each Decoder or Item callback casts its argument to LabelContext, so passing any other
 * type throws ClassCastException.
 */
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
  final TrainHub hub;

  ControlListener(TrainHub hub)
  {
    this.hub = hub;
  }

  /**
   * The address delta is ignored and the full context is sent to the hub again, just as
   * updateTrackState and refreshTrack ignore their extra argument.
   */
  public void updateTrack(LabelContext context, int addressDelta)
  {
    hub.update(context);
  }

  public void updateTrackState(LabelContext context, Direction position)
  {
    hub.update(context);
  }

  public void refreshTrack(LabelContext context, int addressDelta)
  {
    hub.update(context);
  }

  public void moveTrack(LabelContext context, int dx, int dy)
  {
    hub.move(context, dx, dy);
  }

  @Override
  public void labelContextChanged(LabelContext context)
  {
    hub.update(context);
  }

  @Override
  public void itemChanged(Item item)
  {
    labelContextChanged((LabelContext)item);
  }

  @Override
  public void positionChanged(Decoder element, int dx, int dy)
  {
    moveTrack((LabelContext)element, dx, dy);
  }

  @Override
  public void addressChanged(Decoder element, int addrOffset)
  {
    updateTrack((LabelContext)element, addrOffset);
  }

  @Override
  public void directionChanged(Decoder element, Direction direction)
  {
    updateTrackState((LabelContext)element, direction);
  }

  @Override
  public void stateChanged(Decoder element, int stateOffset)
  {
    refreshTrack((LabelContext)element, stateOffset);
  }
}
