/*
 * Forwards signal and decoder events to the TrainHub. Position changes go to hub.move with their
 * offsets. Address, direction and state changes all end in hub.update for the signal. A reset or
 * any item change calls hub.refresh with a null decoder. Each callback casts its argument to
 * Signal, so only signals may be passed in.
 */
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
  final TrainHub hub;

  SignalListener(TrainHub hub)
  {
    this.hub = hub;
  }

  public void updateSignal(Signal signal, Direction position)
  {
    hub.update(signal);
  }

  public void updateSignalAspect(Signal signal, int addressDelta)
  {
    hub.update(signal);
  }

  public void refreshSignal(Signal signal, int addressDelta)
  {
    hub.update(signal);
  }

  public void moveSignal(Signal signal, int dx, int dy)
  {
    hub.move(signal, dx, dy);
  }

  @Override
  public void signalReset(Signal signal)
  {
    hub.refresh((Decoder)null);
  }

  @Override
  public void itemChanged(Item item)
  {
    signalReset((Signal)item);
  }

  @Override
  public void positionChanged(Decoder element, int dx, int dy)
  {
    moveSignal((Signal)element, dx, dy);
  }

  /**
   * Goes through refreshSignal, which ignores the offset and sends the whole signal again.
   */
  @Override
  public void addressChanged(Decoder element, int addrOffset)
  {
    refreshSignal((Signal)element, addrOffset);
  }

  @Override
  public void directionChanged(Decoder element, Direction direction)
  {
    updateSignal((Signal)element, direction);
  }

  @Override
  public void stateChanged(Decoder element, int stateOffset)
  {
    updateSignalAspect((Signal)element, stateOffset);
  }
}
