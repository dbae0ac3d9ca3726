package nl.gallafen.train.net;

import nl.gallafen.train.listener.SignalAdapter;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.Signal;

/**
 * Adapter class for updating the remote control hub.
 *
 */
class SignalListener extends SignalAdapter
{
  /**
   * Signal changes reach the hub either as a move, an update of the signal, or a full refresh.
   */
  final TrainHub hub;

  SignalListener(TrainHub hub)
  {
    this.hub = hub;
  }

  public void updateSignal(Signal track, Direction position)
  {
    hub.update(track);
  }

  public void updateSignalAspect(Signal track, int addressDelta)
  {
    hub.update(track);
  }

  public void refreshSignal(Signal track, int addressDelta)
  {
    hub.update(track);
  }

  public void moveSignal(Signal track, int dx, int dy)
  {
    hub.move(track, dx, dy);
  }

  /**
   * A reset refreshes with a null Decoder instead of the signal, so the affected signal is not
   * named to the hub.
   */
  @Override
  public void signalReset(Signal track)
  {
    hub.refresh((Decoder)null);
  }

  /**
   * Any item change is handled as a reset of that item, with an unchecked cast to Signal.
   */
  @Override
  public void itemChanged(Item item)
  {
    signalReset((Signal)item);
  }

  @Override
  public void positionChanged(Decoder track, int dx, int dy)
  {
    moveSignal((Signal)track, dx, dy);
  }

  @Override
  public void addressChanged(Decoder track, int addrOffset)
  {
    refreshSignal((Signal)track, addrOffset);
  }

  @Override
  public void directionChanged(Decoder track, Direction direction)
  {
    updateSignal((Signal)track, direction);
  }

  @Override
  public void stateChanged(Decoder track, int stateOffset)
  {
    updateSignalAspect((Signal)track, stateOffset);
  }
}
